/*
 * Provides static checks against fixed decoded strings. isEnabled prefers a Boolean override from
 * the ComponentManager provider and otherwise matches the app's version name against four decoded
 * values. isNotInList compares ConfigKeys4.configText41 against a list, and buildStringList
 * returns three decoded strings.
 */
package unnamed;

import com.syvetor.basis.componentprovider.ComponentManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 配置值与版本号匹配检查工具类
 */
public class LicenseChecker {

    /**
     * Builds a new mutable ArrayList on every call, so callers may change it without affecting
     * later results; element order follows the three add calls.
     */
    public static List<String> buildStringList() {
        List<String> list = new ArrayList<>();
        list.add(StringDecoder.decode(new byte[]{}, new byte[]{}));
        list.add(StringDecoder.decode(new byte[]{}, new byte[]{}));
        list.add(StringDecoder.decode(new byte[]{}, new byte[]{}));
        return list;
    }

    /**
     * 检查 configText 是否在列表中
     *
     * @return 命中列表时返回 false，否则返回 true
     */
    public static boolean isNotInList() {
        String configText = ConfigKeys4.configText41;

        for (String key : Arrays.asList(new String[]{})) {
            if (configText.equals(key)) {
                StringDecoder.decode(new byte[]{}, new byte[]{});
                String message = StringDecoder.decode(new byte[]{}, new byte[]{})
                        + configText + StringDecoder.decode(new byte[]{}, new byte[]{});
                return false;
            }
        }

        StringDecoder.decode(new byte[]{}, new byte[]{});
        String message = StringDecoder.decode(new byte[]{}, new byte[]{})
                + configText + StringDecoder.decode(new byte[]{}, new byte[]{});
        return true;
    }

    /**
     * 优先使用组件配置中的值；未配置时按版本号匹配判断
     *
     * @return 配置值，或版本号是否命中
     */
    public static boolean isEnabled() {
        // A non-null override wins outright, false included, so the version comparison below is
        // only a fallback for when the provider returns null.
        Boolean cachedValue = ComponentManager.Companion.getInstance().getProvider().getBlockOverride();

        if (cachedValue != null) {
            return cachedValue;
        }

        // equals is called on the decoded values rather than on versionName, so a null version
        // name fails every comparison and the method returns false.
        String versionName = ApkVersionReader.getVersion(AppUtils3.getApplication());

        if (StringDecoder.decode(new byte[]{}, new byte[]{}).equals(versionName)) return true;
        else if (StringDecoder.decode(new byte[]{}, new byte[]{}).equals(versionName)) return true;
        else if (StringDecoder.decode(new byte[]{}, new byte[]{}).equals(versionName)) return true;
        else if (StringDecoder.decode(new byte[]{}, new byte[]{}).equals(versionName)) return true;

        return false;
    }
}
