package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * Strategy names parsed by ConfigParser.parseStrategy: the main ones, the extra ones and the fallbacks.
 */
public class AdStrategyBundle {
    public List<String> strategies = new ArrayList<>();
    public List<String> extraStrategies = new ArrayList<>();
    public List<String> fallbackStrategies = new ArrayList<>();
}
