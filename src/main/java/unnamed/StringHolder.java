/*
 * Wraps one immutable string, which getValue and getContent both return. toString puts decoded
 * text around the value and appends Object's default class-name@hash form.
 */
package unnamed;

import androidx.annotation.NonNull;

public class StringHolder {

    private final String value;

    public StringHolder(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    public String getContent() {
        return this.value;
    }

    @Override
    @NonNull
    public String toString() {
        return StringDecoder.decode(
                        new byte[]{},
                        new byte[]{}) +
                this.value +
                StringDecoder.decode(
                        new byte[]{},
                        new byte[]{}) +
                super.toString();
    }
}
