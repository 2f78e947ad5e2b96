/*
 * Converts protobuf ad auto-strategy responses into ReportData trees and renders a short text
 * summary of them. convertResponse walks both strategy lists of a response and builds one Section
 * per strategy. Each Section holds Batches built by convertTables, and each Batch holds Metrics
 * built by convertDetails. describe reads the primary and secondary lists back to produce a
 * summary with a total count and the path of each listed section. Every method is static and no
 * state is shared between calls.
 */
package unnamed;

import android.text.TextUtils;

import com.talratra.guang.adcore.ad.data.pb.AdAutoStrategyProto;

import java.util.ArrayList;
import java.util.List;

public class AdStrategyConverter {

    /**
     * Builds the summary from a title, the combined size of both lists, and the paths in
     * previewList. The primary title and paths are used only when the primary list has items.
     * Otherwise the second branch picks another title and lists the secondary paths. That branch
     * also runs whenever the decoded primary title is empty.
     */
    public static String describe(ReportData config) {
        ArrayList<ReportData.Section> items = config.getPrimaryItems();
        ArrayList<ReportData.Section> previewItems = config.getSecondaryItems();

        StringBuilder sb = new StringBuilder();
        List<ReportData.Section> previewList = new ArrayList<>();
        int primaryCount = items != null ? items.size() : 0;

        String title = "";
        if (primaryCount > 0) {
            title = StringDecoder.decode(new byte[]{}, new byte[]{});
            previewList.addAll(items);
        }

        int previewCount = (previewItems != null ? previewItems.size() : 0);
        // The count covers both lists even though previewList holds only one of them. With 2
        // primary and 3 secondary sections, the text shows 5 but lists only the 2 primary paths.
        int itemSize = primaryCount + previewCount;
        // 没有主列表时改用次列表
        if (TextUtils.isEmpty(title)) {
            title = StringDecoder.decode(new byte[]{}, new byte[]{});
            if (previewItems != null) {
                previewList.addAll(previewItems);
            }
        }
        sb.append(title).append(StringDecoder.decode(new byte[]{}, new byte[]{})).append(itemSize).append(StringDecoder.decode(new byte[]{}, new byte[]{}));
        // When both lists are empty or null, only the title and a count of 0 are written, with no
        // path section.
        if (itemSize > 0) {
            sb.append(StringDecoder.decode(new byte[]{}, new byte[]{}));
            for (ReportData.Section item : previewList) {
                sb.append(item.getPath()).append(StringDecoder.decode(new byte[]{}, new byte[]{}));
            }
            sb.append(StringDecoder.decode(new byte[]{}, new byte[]{}));
        }
        return sb.toString();
    }

    /**
     * Maps one strategy: its id becomes the path, its position type becomes the revision, and its
     * tables become batches. The batches are null when the strategy has no tables, because
     * convertTables returns null for an empty list.
     */
    public static ReportData.Section convertStrategy(AdAutoStrategyProto.AdAutoStrategy autoStrategy) {
        ReportData.Section skvStrategyEntity = new ReportData.Section();
        skvStrategyEntity.setPath(autoStrategy.getAutoStrategyId());
        skvStrategyEntity.setRevision(autoStrategy.getAdPositionType());
        ArrayList<ReportData.Batch> batchItems = convertTables(autoStrategy.getAdAutoStrategyTablesList());
        skvStrategyEntity.setBatches(batchItems);
        return skvStrategyEntity;
    }

    /**
     * The primary list comes from the auto strategies, converted inline with the same field
     * mapping as convertStrategy. The secondary list comes from the V2 strategies through
     * convertStrategy. Each list is attached to the result before it is filled, so the result sees
     * every later add. Generated protobuf list getters return an empty list rather than null, so
     * both lists are set even when the response has no strategies.
     */
    public static ReportData convertResponse(AdAutoStrategyProto.AdAutoStrategyResponse strategyResponseList) {
        ReportData mdvStrategy = new ReportData();

        List<AdAutoStrategyProto.AdAutoStrategy> autoStrategyList = strategyResponseList.getAutoStrategiesList();
        if (autoStrategyList != null) {
            ArrayList<ReportData.Section> skvStrategyList = new ArrayList<>();
            mdvStrategy.setPrimaryItems(skvStrategyList);
            for (AdAutoStrategyProto.AdAutoStrategy autoStrategy : autoStrategyList) {
                ReportData.Section skvStrategyEntity = new ReportData.Section();
                skvStrategyEntity.setPath(autoStrategy.getAutoStrategyId());
                skvStrategyEntity.setRevision(autoStrategy.getAdPositionType());
                ArrayList<ReportData.Batch> adAutoStrategyTables = convertTables(autoStrategy.getAdAutoStrategyTablesList());
                skvStrategyEntity.setBatches(adAutoStrategyTables);
                skvStrategyList.add(skvStrategyEntity);
            }
        }

        List<AdAutoStrategyProto.AdAutoStrategy> autoV2StrategyList = strategyResponseList.getAutoV2StrategiesList();
        if (autoV2StrategyList != null) {
            ArrayList<ReportData.Section> skvStrategyList = new ArrayList<>();
            mdvStrategy.setSecondaryItems(skvStrategyList);
            for (AdAutoStrategyProto.AdAutoStrategy autoStrategy : autoV2StrategyList) {
                skvStrategyList.add(convertStrategy(autoStrategy));
            }
        }
        return mdvStrategy;
    }

    /**
     * Returns null rather than an empty list for null or empty input, so a Batch built from a
     * table with no details carries null metrics. The high gap maps to count, the low gap to
     * limit, the ordinate to offset and the probability to ratio.
     */
    private static ArrayList<ReportData.Metrics> convertDetails(List<AdAutoStrategyProto.AdAutoStrategyDetail> autoStrategyDetails) {
        ArrayList<ReportData.Metrics> autoStrategyDetailList = null;
        if (autoStrategyDetails != null && autoStrategyDetails.size() > 0) {
            autoStrategyDetailList = new ArrayList<>();
            for (AdAutoStrategyProto.AdAutoStrategyDetail proto : autoStrategyDetails) {
                ReportData.Metrics item = new ReportData.Metrics();
                // The int casts drop any fractional part and do not keep magnitudes outside the
                // int range intact.
                item.setCount((int) proto.getEcpmGapHigh());
                item.setLimit((int) proto.getEcpmGapLow());
                item.setOffset(proto.getOrdinate());
                item.setRatio(proto.getProbability());
                autoStrategyDetailList.add(item);
            }
        }
        return autoStrategyDetailList;
    }

    /**
     * Returns null for null or empty input. The abscissa maps to total, the high bid price to
     * failed, the low bid price to pending, the details to metrics and the platforms to labels.
     * Both bid prices are narrowed to int.
     */
    private static ArrayList<ReportData.Batch> convertTables(List<AdAutoStrategyProto.AdAutoStrategyTable> adAutoStrategyTables) {
        ArrayList<ReportData.Batch> adAutoStrategyTableList = null;
        if (adAutoStrategyTables != null && adAutoStrategyTables.size() > 0) {
            adAutoStrategyTableList = new ArrayList<>();
            for (AdAutoStrategyProto.AdAutoStrategyTable proto : adAutoStrategyTables) {
                ReportData.Batch adAutoStrategyTable = new ReportData.Batch();
                adAutoStrategyTable.setTotal(proto.getAbscissa());
                adAutoStrategyTable.setFailed((int) proto.getBidPriceHigh());
                adAutoStrategyTable.setPending((int) proto.getBidPriceLow());
                ArrayList<ReportData.Metrics> autoStrategyDetailList = convertDetails(proto.getAutoStrategyDetailsList());
                adAutoStrategyTable.setMetrics(autoStrategyDetailList);
                adAutoStrategyTable.setLabels(proto.getAdPlatformsList());
                adAutoStrategyTableList.add(adAutoStrategyTable);
            }
        }
        return adAutoStrategyTableList;
    }
}
