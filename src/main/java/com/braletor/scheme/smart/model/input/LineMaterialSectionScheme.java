/*
 * Models one cut plan for a bar: targetLength is the bar length, retainLength is the leftover, and
 * the section table holds the pieces cut from it. Applied length is target minus retain, and
 * utilization is applied over target. Fields are final; adding or removing a piece builds a new
 * scheme with a copied section table and adjusted lengths. Static comparators rank schemes by
 * utilization, leftover, piece count or largest pieces, and a list filter drops schemes whose
 * leftover could still take the shortest required length.
 */
package com.braletor.scheme.smart.model.input;

import com.braletor.framework.util.asserts.AssertUtil;

import java.util.Comparator;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.OptionalInt;
import java.util.stream.Collectors;

/**
 * 描述: 表示一个基本方案切割出来的结果
 **/
public class LineMaterialSectionScheme {

    private final Integer targetLength;

    private final Integer retainLength;

    private final LineSectionItemTable sectionTable;

    public LineMaterialSectionScheme(Integer targetLength, LineSectionItemTable sectionTable, Integer retainLength) {
        this.targetLength = targetLength;
        this.sectionTable = sectionTable;
        this.retainLength = retainLength;
    }

    /**
     * 从指定的列表中删除能够一步就达到完美切割状态的.
     */
    public static void removeSchemeForFullAssign(List<LineMaterialSectionScheme> schemes,
                                                 LineSectionItemTable sourceTable) {
        // A scheme is removed when its leftover is at least the shortest length in sourceTable;
        // when sourceTable yields no minimum, every scheme stays.
        schemes.removeIf(one -> one.matchAnySectionForRetainContain(sourceTable));
    }

    /**
     * 判断指定的参数是否可以使原材达到完美切割状态(有剩余量也可以)(复用内部逻辑)
     */
    public Optional<Integer> findAnyLengthForRetainContain(LineSectionItemTable sourceTable) {
        // Only the minimum length is tested, since if the shortest length does not fit the
        // leftover none does; retain 500 with min 480 gives Optional.of(480), while min 520 gives
        // empty.
        return sourceTable.findMinLength().filter(this::haveAnyRetainForTargetLength);
    }

    /**
     * 判断该方案是否能继续削减指定的目标长度
     */
    public boolean haveAnyRetainForTargetLength(int targetLength) {
        // Inclusive comparison: a leftover exactly equal to the length counts as fitting.
        return this.retainLength >= targetLength;
    }

    /**
     * @return 现有的任意切割能力是否可以使该原材达到完美切割
     */
    public boolean matchAnySectionForRetainContain(LineSectionItemTable sourceTable) {
        return findAnyLengthForRetainContain(sourceTable).isPresent();
    }

    /**
     * 判断指定方案是否与本方案相同
     */
    public boolean matchSameValue(LineMaterialSectionScheme otherScheme) {
        // Equal only when both lengths match and the section tables hold the same values per
        // matchSameSectionTableValue.
        return Objects.equals(targetLength, otherScheme.targetLength)
                && Objects.equals(retainLength, otherScheme.retainLength)
                && getSectionTable().matchSameSectionTableValue(otherScheme.getSectionTable());
    }

    /**
     * 按照
     * @return 方案的利用率
     */
    public static Comparator<LineMaterialSectionScheme> sorterByApplyWeight() {
        // Ascending by utilization, so the lowest applied-to-target ratio sorts first.
        return Comparator.comparing(LineMaterialSectionScheme::wightUseful);
    }

    public static Comparator<LineMaterialSectionScheme> sorterByRetainLength() {
        return Comparator.comparing(LineMaterialSectionScheme::getRetainLength);
    }

    /**
     * 创建一个初始方案
     */
    public static LineMaterialSectionScheme createEmptyItemScheme(int targetLength) {
        // A fresh scheme has no pieces and its whole length left over, so retain equals target and
        // utilization is 0.
        return new LineMaterialSectionScheme(targetLength, new LineSectionItemTable(), targetLength);
    }

    public LineMaterialSectionScheme createCopy() {
        return new LineMaterialSectionScheme(targetLength, sectionTable.createCopy(), retainLength);
    }

    public boolean matchTargetLength(int targetLength) {
        return this.targetLength == targetLength;
    }

    public boolean haveMatchedSectionLength(int sectionLength) {
        return this.sectionTable.haveMatchedSectionLength(sectionLength);
    }

    /**
     * When require is false the same instance is returned, not a copy.
     */
    public LineMaterialSectionScheme createCopyFromAddSectionResizeTargetOrRetainIfRequire(boolean require, LineSectionItem otherItem, boolean targetResize) {
        if(require) {
            return createCopyFromAddSectionResizeTargetOrRetain(otherItem, targetResize);
        }
        return this;
    }

    /**
     * Removing one piece returns its length to the leftover: retain 300 with 1200 removed gives
     * retain 1500, and target is unchanged.
     */
    public LineMaterialSectionScheme createCopyFromRemoveOneSectionLengthResizeRetain(int lengthForRemove) {
        LineSectionItemTable copyTable = sectionTable.createCopyByRemoveOneSectionLength(lengthForRemove);
        return new LineMaterialSectionScheme(targetLength, copyTable, retainLength + lengthForRemove);
    }

    /**
     * 添加指定的切割片段并依据 targetResize 重置原始切割长度或是剩余原材长度
     * @return 创建后的新对象
     */
    public LineMaterialSectionScheme createCopyFromAddSectionResizeTargetOrRetain(LineSectionItem otherItem, boolean targetResize) {
        // moreLength is the item's totalUseLength; with target 6000, retain 1000 and an item of
        // 800, targetResize true yields target 6800 and retain 1000, while false yields target
        // 6000 and retain 200.
        int moreLength = otherItem.totalUseLength();
        LineSectionItemTable copyTable = sectionTable.createCopy();
        copyTable.addSection(otherItem.createCopy());
        if(targetResize) {
            return new LineMaterialSectionScheme(targetLength + moreLength, copyTable, retainLength);
        }
        // Only the retain branch can drive a length below zero, so the assert guards that path
        // alone.
        AssertUtil.assertNotFatalBug(retainLength >= moreLength, "剩余量产生了负数");
        return new LineMaterialSectionScheme(targetLength, copyTable, retainLength - moreLength);
    }

    /**
     * 用最简单,占空间最少的方式展示信息
     */
    public String simpleShow() {
        // Pieces are listed largest first under sorterByLengthAmount reversed, joined as "[ a | b
        // ]" after the summary.
        final String itemsShow = sectionTable.getItems().stream()
                .sorted(LineSectionItem.sorterByLengthAmount().reversed())
                .map(LineSectionItem::simpleShow)
                .collect(Collectors.joining(" | ", "[ ", " ]"));
        return String.format("%s , %s", summaryString(), itemsShow);
    }

    public String summaryString() {
        // Pads target to 5 and retain to 4 characters, followed by the section table's total
        // amount.
        return String.format("t:%5s , r:%4s , a:%s", targetLength, retainLength, sectionTable.totalAmountSize());
    }

    public static Comparator<LineMaterialSectionScheme> sorterItemUseSize() {
        return Comparator.comparing(LineMaterialSectionScheme::showItemAmountSize);
    }

    public int showItemAmountSize() {
        return sectionTable.totalAmountSize();
    }

    public boolean isNotEmptyItemUse() {
        return !isEmptyItemUse();
    }

    public boolean isEmptyItemUse() {
        return showItemAmountSize() == 0;
    }

    public static Comparator<LineMaterialSectionScheme> sorterReasonable() {
        return Comparator.comparing(LineMaterialSectionScheme::weightReasonable);
    }

    public static Comparator<LineMaterialSectionScheme> sorterByIndexOfItem(int index) {
        // Ranks schemes by their index-th largest piece; a scheme with fewer pieces yields null,
        // which nullsLast places after all others.
        return Comparator.comparing(scheme -> scheme.getSectionTable().getItems().stream()
                .sorted(LineSectionItem.sorterByLengthAmount().reversed())
                .skip(index).findFirst().orElse(null)
                , Comparator.nullsLast(LineSectionItem.sorterByLengthAmount()));
    }

    public static Comparator<LineMaterialSectionScheme> sorterByMaxUsed() {
        // Compares the four largest pieces in turn, so schemes that differ only from the fifth
        // piece on compare as equal.
        return sorterByIndexOfItem(0)
                .thenComparing(sorterByIndexOfItem(1))
                .thenComparing(sorterByIndexOfItem(2))
                .thenComparing(sorterByIndexOfItem(3));
    }

    public static Comparator<LineMaterialSectionScheme> sorterReasonableInEnv(LineSectionItemTable sourceTable) {
        // Schemes above 0.90 utilization get utilization times 100000000 as key (0.95 gives
        // 95000000); the rest sum length times amount times sourceTable.sumAmountBySameSpec over
        // their pieces.
        return Comparator.comparing(scheme -> scheme.wightUseful() > 0.90 ?
                scheme.wightUseful() * 100000000 :
                scheme.sectionTable.getItems().stream().map(item -> 1.0 * item.getLength() * item.getAmount() * sourceTable.sumAmountBySameSpec(item)).reduce(0.0, Double::sum));
    }

    /**
     * The returned weight is utilization minus piece count over 25.7, so each piece costs about
     * 0.039: utilization 0.9 with 3 pieces gives 0.9 - 0.1167 = 0.7833.
     */
    public double weightReasonable() {
        double weight = 0.0;
        weight = -retainLength - showItemAmountSize() * 35;
        weight = wightUseful() - showItemAmountSize() / 125.7;
        weight = wightUseful() - showItemAmountSize() / 25.7;
        return weight;
    }

    public OptionalInt minLengthOfItem() {
        return sectionTable.minLengthOfItem();
    }

    public Optional<Integer> maxLengthOfItem() {
        return sectionTable.maxLengthOfItem();
    }

    public Integer getTargetLength() {
        return targetLength;
    }

    public Integer getRetainLength() {
        return retainLength;
    }

    public double wightUseful() {
        // Computed in double: target 6000 and retain 600 give 5400 / 6000 = 0.9.
        return 1.0 * getApplyLength() / targetLength;
    }

    public int getApplyLength() {
        return targetLength - retainLength;
    }

    public LineSectionItemTable getSectionTable() {
        return sectionTable;
    }
}
