/*
 * Converts an auto-strategy protobuf response into ReportData and writes a short text summary of
 * it. fromResponse turns the flash list into primary sections, whose batches and nested metrics
 * are built by buildGroups and buildDetails. It turns the address list into secondary sections
 * that carry a URL title and no batches. serialize reads those two section lists back and writes
 * counts and section paths between decoded separator strings.
 */
package unnamed;

import com.talratra.guang.adcore.ad.data.pb.AdAutoStrategyFileProto;

import java.util.ArrayList;
import java.util.List;

public class AutoStrategyBuilder {

    /**
     * Null section lists count as zero and their path blocks are left out, which also keeps the
     * loops from iterating a null list. Example: two primary sections and a null secondary list
     * give total 2, primary count 2 with both paths, and secondary count 0 with no path block.
     * Each path is followed by a separator, including the last one.
     */
    public static String serialize(ReportData report) {
        ArrayList<ReportData.Section> pIter = report.getPrimaryItems();
        ArrayList<ReportData.Section> sIter = report.getSecondaryItems();
        StringBuilder builder = new StringBuilder();
        int pCount = (pIter != null) ? pIter.size() : 0;
        int sCount = (sIter != null) ? sIter.size() : 0;
        int totalCount = pCount + sCount;
        builder.append(StringDecoder.decode(new byte[]{}, new byte[]{}));
        builder.append(totalCount);
        builder.append(StringDecoder.decode(new byte[]{}, new byte[]{}));
        builder.append(pCount);
        builder.append(StringDecoder.decode(new byte[]{}, new byte[]{}));
        if (pCount > 0) {
            builder.append(StringDecoder.decode(new byte[]{}, new byte[]{}));
            for (ReportData.Section iter : pIter) {
                builder.append(iter.getPath());
                builder.append(StringDecoder.decode(new byte[]{}, new byte[]{}));
            }
            builder.append(StringDecoder.decode(new byte[]{}, new byte[]{}));
        }
        builder.append(StringDecoder.decode(new byte[]{}, new byte[]{}));
        builder.append(sCount);
        builder.append(StringDecoder.decode(new byte[]{}, new byte[]{}));
        if (sCount > 0) {
            builder.append(StringDecoder.decode(new byte[]{}, new byte[]{}));
            for (ReportData.Section iter : sIter) {
                builder.append(iter.getPath());
                builder.append(StringDecoder.decode(new byte[]{}, new byte[]{}));
            }
            builder.append(StringDecoder.decode(new byte[]{}, new byte[]{}));
        }
        return builder.toString();
    }

    /**
     * Address entries reuse the section shape: the strategy id goes to path, the position type to
     * revision and the URL to title, with batches left null.
     */
    private static ReportData.Section buildAddressItem(AdAutoStrategyFileProto.AutoStrategyAddress proto) {
        ReportData.Section item = new ReportData.Section();
        item.setPath(proto.getAutoStrategyId());
        item.setRevision(proto.getAdPositionType());
        item.setBatches(null);
        item.setTitle(proto.getUrl());
        return item;
    }

    /**
     * A null list in the response leaves the matching ReportData list unset, while an empty list
     * yields an empty section list.
     */
    public static ReportData fromResponse(AdAutoStrategyFileProto.AdAutoStrategyFileResponse response) {
        ReportData report = new ReportData();
        
        List<AdAutoStrategyFileProto.AdAutoStrategyConfig> mainList = response.getFlashList();
        if (mainList != null) {
            ArrayList<ReportData.Section> itemBucket = new ArrayList<>();
            report.setPrimaryItems(itemBucket);
            for (AdAutoStrategyFileProto.AdAutoStrategyConfig iter : mainList) {
                ReportData.Section item = new ReportData.Section();
                item.setPath(iter.getAutoStrategyId());
                item.setRevision(iter.getAdPositionType());
                // Batches end up null when the strategy has no tables.
                item.setBatches(buildGroups(iter.getAdAutoStrategyTablesList()));
                itemBucket.add(item);
            }
        }

        List<AdAutoStrategyFileProto.AutoStrategyAddress> secondList = response.getAddrList();
        if (secondList != null) {
            ArrayList<ReportData.Section> itemBucket = new ArrayList<>();
            report.setSecondaryItems(itemBucket);
            for (AdAutoStrategyFileProto.AutoStrategyAddress proto : secondList) {
               ReportData.Section item = buildAddressItem(proto);
               itemBucket.add(item);
            }
        }

        return report;
    }

    /**
     * Returns null rather than an empty list for a null or empty input. The high and low ecpm gaps
     * are narrowed to int for count and limit, while ordinate and probability are set as returned.
     */
    private static ArrayList<ReportData.Metrics> buildDetails
            (List<AdAutoStrategyFileProto.AdAutoStrategyItem> list) {
        ArrayList<ReportData.Metrics> item = null;
        if ((list != null) && (list.size() > 0)) {
            item = new ArrayList<>();
            for (AdAutoStrategyFileProto.AdAutoStrategyItem iter : list) {
                ReportData.Metrics detail = new ReportData.Metrics();
                detail.setCount((int) iter.getEcpmGapHigh());
                detail.setLimit((int) iter.getEcpmGapLow());
                detail.setOffset(iter.getOrdinate());
                detail.setRatio(iter.getProbability());
                item.add(detail);
            }
        }
        return item;
    }

    /**
     * Returns null on null or empty input, as buildDetails does. Abscissa becomes total, the high
     * and low bid prices are narrowed to int and stored as failed and pending, and each group's
     * details become its metrics.
     */
    private static ArrayList<ReportData.Batch> buildGroups
            (List<AdAutoStrategyFileProto.AdAutoStrategyGroup> list) {
        ArrayList<ReportData.Batch> item = null;
        if ((list != null) && (list.size() > 0)) {
            item = new ArrayList<>();
            for (AdAutoStrategyFileProto.AdAutoStrategyGroup iter : list) {
                ReportData.Batch stategy = new ReportData.Batch();
                stategy.setTotal(iter.getAbscissa());
                stategy.setFailed((int) iter.getBidPriceHigh());
                stategy.setPending((int) iter.getBidPriceLow());
                stategy.setMetrics(buildDetails(iter.getAutoStrategyDetailsList()));
                stategy.setLabels(iter.getAdPlatformsList());
                item.add(stategy);
            }
        }
        return item;
    }

}
