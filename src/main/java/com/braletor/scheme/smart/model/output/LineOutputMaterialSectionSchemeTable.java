/*
 * Builds and improves a cutting result: a list of output schemes measured against one section
 * requirement, plus summary tables and ratios derived from them. createByRequireSchemes is the
 * single builder. It sorts the schemes, merges every scatter scheme's sections, subtracts the
 * required target sections to get the exceed table, then fills the material tables and the length
 * and amount totals. Each optimizing step (exceed removal, section moving, merging) assembles a
 * new scheme list and calls that builder again rather than editing this table. Only
 * sureSortExcellent changes this object in place. JSON round-tripping with Gson gives the deep
 * copy.
 */
package com.braletor.scheme.smart.model.output;

import com.google.gson.Gson;
import com.braletor.framework.core.code.standard.style01.flag.CodeStandardVariableDeclareSingleWord;
import com.braletor.framework.core.exception.HandleException;
import com.braletor.framework.core.exception.LogicException;
import com.braletor.framework.util.asserts.AssertUtil;
import com.braletor.scheme.smart.model.input.LineMaterialSectionRequire;
import com.braletor.scheme.smart.model.input.LineMaterialSectionScheme;
import com.braletor.scheme.smart.model.input.LineMaterialSpecTable;
import com.braletor.scheme.smart.model.input.LineSectionItem;
import com.braletor.scheme.smart.model.input.LineSectionItemTable;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

import org.apache.commons.lang.builder.ToStringBuilder;

public class LineOutputMaterialSectionSchemeTable {
    /**
     * The list passed to createByRequireSchemes is stored as is, not copied, and is sorted in
     * place, so the caller's list is reordered too.
     */
    private List<LineOutputMaterialSectionScheme> sectionSchemes;
    private LineMaterialSectionRequire sectionRequire;
    //根据所有的方案计算来的
    private LineSectionItemTable gainSectionTable;

    /**
     * Sections produced by all scatter schemes that remain after the required target sections are
     * removed; triesRemoveOneExceed reads its longest item, and haveExceedSection tests it.
     */
    @CodeStandardVariableDeclareSingleWord(
            word = "exceed", comment = {
    "超过计划的"
    , "超出的"
}
    )
    private LineSectionItemTable exceedSectionTable;
    /**
     * The three material tables are each merged from one per-scheme material and set by
     * summaryUserSurplusMaterialTable.
     */
    private LineMaterialSpecTable surplusMaterialTable;
    private LineMaterialSpecTable applyMaterialTable;
    private LineMaterialSpecTable costMaterialTable;
    /**
     * Length and amount totals, set by summaryFromLineSchemes and stored as Integer, so they stay
     * null on a table that neither builder path has filled.
     */
    private Integer totalCostLength;
    private Integer totalCostAmount;
    private Integer totalResultLength;
    private Double lengthApplyWeight;

    /**
     * Ratio of the apply table's stock cost price to the cost table's; for example, 80 over 100
     * gives 0.8.
     */
    private Double priceApplyWeight;

    public String toJson() {
        // Gson serializes the whole nested field graph, which is what lets copyDeep produce an
        // independent copy.
        return new Gson().toJson(this);
    }

    public static LineOutputMaterialSectionSchemeTable fromJson(String jsonString) {
        // The string is checked by AssertUtil before it is parsed.
        AssertUtil.assertMethodRequire(jsonString, "jsonString");
        return new Gson().fromJson(jsonString, LineOutputMaterialSectionSchemeTable.class);
    }

    public static LineOutputMaterialSectionSchemeTable createByRequireSchemesThenOptimize(
            LineMaterialSectionRequire requireTable
            , List<LineOutputMaterialSectionScheme> sectionSchemes
    ) {
        // Order matters: exceed sections are stripped first, single sections are then moved
        // between schemes, identical schemes are merged, and only then does the in-place sort
        // replace the apply-weight order with retain-length order for presentation.
        return createByRequireSchemes(requireTable, sectionSchemes)
                .sureHaveNotAnyExceed()
                .sureMaxExceedMoreSurplusOptimize()
                .sureMergeSameScheme()
                .sureSortExcellent()
                ;
    }


    public static LineOutputMaterialSectionSchemeTable createByRequireSchemes(
            LineMaterialSectionRequire requireTable
            , List<LineOutputMaterialSectionScheme> sectionSchemes
    ) {
        LineOutputMaterialSectionSchemeTable schemeTable
                = new LineOutputMaterialSectionSchemeTable();
        schemeTable.sectionSchemes = sectionSchemes;
        schemeTable.sectionRequire = requireTable;
        //默认一次就全部排好
        schemeTable.sectionSchemes.sort(LineOutputMaterialSectionScheme.sorterByApplyWeight());
        //现在再计算一下超越的部分
        List<LineSectionItemTable> allSectionTablesOfSchemes = sectionSchemes.stream()
                .flatMap(LineOutputMaterialSectionScheme::showApplyScatterSchemeStream)
                .map(LineMaterialSectionScheme::getSectionTable)
                .collect(Collectors.toList());

        LineSectionItemTable allSectionTableOfSchemes
                = LineSectionItemTable.createCopyFromMerge(allSectionTablesOfSchemes);
        // Items of equal length are combined so the subtraction below compares one entry per
        // length.
        allSectionTableOfSchemes.sureMergeSameLength();

        //至此,所有的都合并出来一个总的区间
        schemeTable.exceedSectionTable = allSectionTableOfSchemes.createCopyByRemoveOther(requireTable.getTargetSectionTable());
        // The material summary runs first, then the length totals; both mutate the new table and
        // return it.
        return schemeTable
                .summaryUserSurplusMaterialTable()
                .summaryFromLineSchemes();
    }

    public LineOutputMaterialSectionSchemeTable summaryUserSurplusMaterialTable() {
        applyMaterialTable = LineMaterialSpecTable.createFromSpecs(
                sectionSchemes.stream()
                        .map(LineOutputMaterialSectionScheme::getApplyMaterial)
                        .collect(Collectors.toList())
        ).sureMergeThenNoEmpty();
        costMaterialTable = LineMaterialSpecTable.createFromSpecs(
                sectionSchemes.stream()
                        .map(LineOutputMaterialSectionScheme::getCostMaterial)
                        .collect(Collectors.toList())
        ).sureMergeThenNoEmpty();

        surplusMaterialTable = LineMaterialSpecTable.createFromSpecs(
                sectionSchemes.stream()
                        .map(LineOutputMaterialSectionScheme::getSurplusMaterial)
                        .collect(Collectors.toList())
        ).sureMergeThenNoEmpty();
        // The division's behavior when the cost total is zero depends on what totalStockCostPrice
        // returns.
        priceApplyWeight = applyMaterialTable.totalStockCostPrice() / costMaterialTable.totalStockCostPrice();
        return this;
    }

    public LineOutputMaterialSectionSchemeTable copyDeep() {
        // The copy is rebuilt from JSON, so it shares no object references with this table.
        return LineOutputMaterialSectionSchemeTable.fromJson(this.toJson());
    }

    private LineOutputMaterialSectionSchemeTable summaryFromLineSchemes() {
        // The result length is summed from apply lengths, and the cost length from target lengths,
        // across all scatter schemes.
        this.totalResultLength = sectionSchemes.stream()
                .flatMap(LineOutputMaterialSectionScheme::showApplyScatterSchemeStream)
                .mapToInt(LineMaterialSectionScheme::getApplyLength).sum();
        this.totalCostLength = sectionSchemes.stream()
                .flatMap(LineOutputMaterialSectionScheme::showApplyScatterSchemeStream)
                .mapToInt(LineMaterialSectionScheme::getTargetLength).sum();
        // The amount counts repeat times of the top-level schemes, not of the scatter schemes.
        this.totalCostAmount = sectionSchemes.stream()
                .mapToInt(LineOutputMaterialSectionScheme::getRepeatTimes).sum();
        this.gainSectionTable = countTotalGainSectionTable();
        // Multiplying by 1D forces double division, so 900 over 1000 gives 0.9. A zero cost length
        // gives NaN or Infinity rather than an exception.
        this.lengthApplyWeight = 1D * this.totalResultLength / this.totalCostLength;
        return this;
    }


    /**
     * 汇总全部的分段
     */
    public LineSectionItemTable countTotalGainSectionTable() {
        // Builds the same merged production table as createByRequireSchemes, but without
        // subtracting the target.
        List<LineSectionItemTable> allItemTable = sectionSchemes.stream()
                .flatMap(LineOutputMaterialSectionScheme::showApplyScatterSchemeStream)
                .map(LineMaterialSectionScheme::getSectionTable)
                .collect(Collectors.toList());
        return LineSectionItemTable.createCopyFromMerge(allItemTable).sureMergeSameLength();
    }

    /**
     * Among the schemes holding this section length, picks the one with the largest surplus per
     * material and throws HandleException if none holds it. That scheme is replaced by the copies
     * returned after dropping one section of that length. The other schemes are deep-copied, and a
     * fresh table is built, leaving this one unchanged.
     */
    public LineOutputMaterialSectionSchemeTable removeExceedBySectionLength(int sectionLengthRemove) {
        LineOutputMaterialSectionScheme schemeForReduce = sectionSchemes.stream()
                .filter(scheme -> scheme.haveMatchedSectionLength(sectionLengthRemove))
                .max(Comparator.comparing(LineOutputMaterialSectionScheme::surplusLengthOfOneMaterial))
                .orElseThrow(() -> new HandleException(String.format("方案中没有符合规格长度为[:%s] 的分段,可以节省", sectionLengthRemove)));
        //拆解出来的schemes
        List<LineOutputMaterialSectionScheme> schemesAfterReduce
                = schemeForReduce.createCopyByRemoveOneSectionLength(sectionLengthRemove);
        List<LineOutputMaterialSectionScheme> schemesAfterHandle = sectionSchemes.stream()
                .filter(scheme -> scheme != schemeForReduce)
                .map(LineOutputMaterialSectionScheme::deepCopy)
                .collect(Collectors.toList());
        schemesAfterHandle.addAll(schemesAfterReduce);
        //默认一次就全部排好
        schemesAfterHandle.sort(LineOutputMaterialSectionScheme.sorterByApplyWeight());
        return LineOutputMaterialSectionSchemeTable.createByRequireSchemes(
                this.sectionRequire, schemesAfterHandle);
    }

    /**
     * 删除其中一条超越线,只删除一条
     */
    public Optional<LineOutputMaterialSectionSchemeTable> triesRemoveOneExceed() {
        // An empty exceed table yields Optional.empty, which is the stop signal for
        // sureHaveNotAnyExceed.
        LineSectionItem maxLengthSectionNullable = exceedSectionTable.findMaxLengthItem().orElse(null);
        if (maxLengthSectionNullable == null) {
            return Optional.empty();
        }
        return Optional.of(removeExceedBySectionLength(maxLengthSectionNullable.getLength()));
    }

    public LineOutputMaterialSectionSchemeTable sureHaveNotAnyExceed() {
        // Each pass works on the previous pass's result. The loop ends only when the exceed table
        // has no longest item, so every removal must shrink it.
        Optional<LineOutputMaterialSectionSchemeTable> haveMoreRightTableOptional = triesRemoveOneExceed();
        LineOutputMaterialSectionSchemeTable lastUsefulTable =  this;
        while (haveMoreRightTableOptional.isPresent()) {
            lastUsefulTable = haveMoreRightTableOptional.get();
            haveMoreRightTableOptional = lastUsefulTable.triesRemoveOneExceed();
        }
        return lastUsefulTable;
    }

    /**
     * 尝试把最大超出的部分和最大的保留合并,拆分,合并.一次移动一个
     */
    public LineOutputMaterialSectionSchemeTable sureMaxExceedMoreSurplusOptimize() {
        // Same loop shape as sureHaveNotAnyExceed. It stops when no scheme can take the moved
        // section, and it returns this if the first attempt already finds nothing.
        Optional<LineOutputMaterialSectionSchemeTable> haveMoreRightTableOptional = triesMoveOneSectionFromMaxExceed();
        LineOutputMaterialSectionSchemeTable lastUsefulTable =  this;
        while (haveMoreRightTableOptional.isPresent()) {
            lastUsefulTable = haveMoreRightTableOptional.get();
            haveMoreRightTableOptional = lastUsefulTable.triesMoveOneSectionFromMaxExceed();
        }
        return lastUsefulTable;
    }

    /**
     * 尝试把最大超出的部分和最大的保留合并,拆分,合并.一次移动一个
     */
    public Optional<LineOutputMaterialSectionSchemeTable> triesMoveOneSectionFromMaxExceed() {
        //最大溢出的
        Optional<LineOutputMaterialSectionScheme> maxRetainOptional = this.sectionSchemes.stream()
                .max(LineOutputMaterialSectionScheme.sorterByRetainLength());
        LineOutputMaterialSectionScheme maxRetainSchemeNullable = maxRetainOptional.orElse(null);
        if (maxRetainSchemeNullable == null) {
            return Optional.empty();
        }
        //串联系统方案
        List<LineOutputMaterialSectionScheme> schemesAfterHandle =
                new ArrayList<>(this.sectionSchemes);
        schemesAfterHandle.remove(maxRetainSchemeNullable);

        LineSectionItemTable sectionTable = maxRetainSchemeNullable.getSectionScheme().getSectionTable();
        // A max-retain scheme whose section table has no items is treated as contradictory, and
        // LogicException is thrown.
        int maxLengthOfMaxRetain = sectionTable.getItems().stream()
                .max(LineSectionItem.sorterByLengthAmount()).map(LineSectionItem::getLength)
                .orElseThrow(() -> new LogicException("既然找到最大的必须是有值的,不然矛盾了"));

        //找一个目标的move目标
        LineOutputMaterialSectionScheme foundTargetSchemeNullable = schemesAfterHandle.stream()
                .sorted(LineOutputMaterialSectionScheme.sorterByRetainLength().reversed())
                .filter(scheme -> scheme.getSectionScheme().haveAnyRetainForTargetLength(maxLengthOfMaxRetain))
                .findFirst().orElse(null);
        if (foundTargetSchemeNullable != null) {
            List<LineOutputMaterialSectionScheme> schemesAfterRemove =
                    maxRetainSchemeNullable.createCopyByRemoveOneSectionLength(maxLengthOfMaxRetain);
            List<LineOutputMaterialSectionScheme> schemesAfterAdd =
                    foundTargetSchemeNullable.createCopyByAddOneSectionLength(maxLengthOfMaxRetain);
            schemesAfterHandle.remove(maxRetainSchemeNullable);
            schemesAfterHandle.remove(foundTargetSchemeNullable);

            schemesAfterHandle.addAll(schemesAfterRemove);
            schemesAfterHandle.addAll(schemesAfterAdd);
            return Optional.of(LineOutputMaterialSectionSchemeTable.createByRequireSchemes(
                    this.sectionRequire, schemesAfterHandle));
        }
        return Optional.empty();
    }

    /**
     * 合并相同的方案
     */
    public LineOutputMaterialSectionSchemeTable sureMergeSameScheme() {
        // Identical schemes are combined by mergeEachOther, and the result is rebuilt so totals
        // and the exceed table match the merged list.
        List<LineOutputMaterialSectionScheme> list = LineOutputMaterialSectionScheme.mergeEachOther(this.sectionSchemes);
        list.sort(LineOutputMaterialSectionScheme.sorterByApplyWeight());
        return LineOutputMaterialSectionSchemeTable.createByRequireSchemes(
                this.sectionRequire, list);
    }

    /**
     * Mutates and returns this table: schemes go to descending retain-length order, and each
     * section table, the exceed table and the gain table are sorted by length-amount. It is meant
     * as the final step, since any later rebuild re-sorts by apply weight.
     */
    public LineOutputMaterialSectionSchemeTable sureSortExcellent() {
        this.sectionSchemes.sort(LineOutputMaterialSectionScheme.sorterByRetainLength().reversed());
        this.sectionSchemes.forEach(scheme -> {
            scheme.getSectionScheme().getSectionTable().sortByByLengthAmount();
        });
        this.exceedSectionTable.sortByByLengthAmount();
        this.gainSectionTable.sortByByLengthAmount();
        return this;
    }


    public boolean haveExceedSection() {
        return exceedSectionTable.haveAnySection();

    }

    public List<LineOutputMaterialSectionScheme> getSectionSchemes() {
        return sectionSchemes;
    }

    public void setSectionSchemes(List<LineOutputMaterialSectionScheme> sectionSchemes) {
        this.sectionSchemes = sectionSchemes;
    }

    public Integer getTotalCostLength() {
        return totalCostLength;
    }

    public void setTotalCostLength(Integer totalCostLength) {
        this.totalCostLength = totalCostLength;
    }

    public Integer getTotalResultLength() {
        return totalResultLength;
    }

    public void setTotalResultLength(Integer totalResultLength) {
        this.totalResultLength = totalResultLength;
    }

    public Double getLengthApplyWeight() {
        return lengthApplyWeight;
    }

    public void setLengthApplyWeight(Double lengthApplyWeight) {
        this.lengthApplyWeight = lengthApplyWeight;
    }


    public Double getPriceApplyWeight() {
        return priceApplyWeight;
    }

    public void setPriceApplyWeight(Double priceApplyWeight) {
        this.priceApplyWeight = priceApplyWeight;
    }

    public Integer getTotalCostAmount() {
        return totalCostAmount;
    }

    public void setTotalCostAmount(Integer totalCostAmount) {
        this.totalCostAmount = totalCostAmount;
    }

    public LineSectionItemTable getGainSectionTable() {
        return gainSectionTable;
    }

    public void setGainSectionTable(LineSectionItemTable gainSectionTable) {
        this.gainSectionTable = gainSectionTable;
    }

    public LineMaterialSectionRequire getSectionRequire() {
        return sectionRequire;
    }

    public void setSectionRequire(LineMaterialSectionRequire sectionRequire) {
        this.sectionRequire = sectionRequire;
    }

    public LineSectionItemTable getExceedSectionTable() {
        return exceedSectionTable;
    }

    public void setExceedSectionTable(LineSectionItemTable exceedSectionTable) {
        this.exceedSectionTable = exceedSectionTable;
    }

    public LineMaterialSpecTable getSurplusMaterialTable() {
        return surplusMaterialTable;
    }

    public void setSurplusMaterialTable(LineMaterialSpecTable surplusMaterialTable) {
        this.surplusMaterialTable = surplusMaterialTable;
    }

    public LineMaterialSpecTable getApplyMaterialTable() {
        return applyMaterialTable;
    }

    public void setApplyMaterialTable(LineMaterialSpecTable applyMaterialTable) {
        this.applyMaterialTable = applyMaterialTable;
    }

    public LineMaterialSpecTable getCostMaterialTable() {
        return costMaterialTable;
    }

    public void setCostMaterialTable(LineMaterialSpecTable costMaterialTable) {
        this.costMaterialTable = costMaterialTable;
    }

    @Override
    public String toString() {
        // Reflection lists every field, including the nested tables.
        return ToStringBuilder.reflectionToString(this);
    }
}
