package unnamed;

/**
 * 首页服务给出的配置（本应用没有，IdiomMainBusinessService 返回 null）。
 */
public class ConfigBean {
}
