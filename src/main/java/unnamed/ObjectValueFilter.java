package unnamed;

import com.alibaba.fastjson.serializer.SimplePropertyPreFilter;

/**
 * fastjson filter that writes the properties of one report class.
 */
public class ObjectValueFilter extends SimplePropertyPreFilter {

    public ObjectValueFilter(Class<?> clazz) {
        super(clazz);
    }
}
