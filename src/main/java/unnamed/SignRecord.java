package unnamed;

/**
 * One sign-in rule row (read with fastjson): the OAID suffix it matches and its two day types.
 */
public class SignRecord {

    public String suffix;

    public Integer leftType;

    public Integer rightType;

    public SignRecord() {
    }
}
