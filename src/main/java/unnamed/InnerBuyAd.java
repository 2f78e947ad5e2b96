/*
 * Joins the base ad interface with FunctionInnerBuy, adding one tag constant.
 */
package unnamed;

import com.talratra.guang.base.services.function.FunctionInnerBuy;

public interface InnerBuyAd extends AdBaseInterface, FunctionInnerBuy {
    String tag = StringDecoder.decode(new byte[]{}, new byte[]{});
}
