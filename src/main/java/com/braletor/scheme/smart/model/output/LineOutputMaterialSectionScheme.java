/*
 * Describes one cutting pattern applied to a raw material a given number of times. It also holds
 * three totals, the applied, leftover and target lengths each scaled by repeatTimes, which
 * summaryApplySurplusConstMaterials derives from the pattern. Every step that changes repeatTimes
 * or the pattern works on a JSON deep copy and then recomputes those totals. mergeEachOther folds
 * entries with equal material and pattern into one by summing their counts. The two createCopyBy
 * methods split one use off a group so a section can be added to it or removed from it.
 */
package com.braletor.scheme.smart.model.output;

import com.google.gson.Gson;
import com.braletor.framework.core.code.standard.style01.flag.CodeStandardVariableDeclareWordOrigin;
import com.braletor.framework.core.exception.LogicException;
import com.braletor.framework.core.status.Status;
import com.braletor.scheme.smart.model.input.LineMaterialSectionScheme;
import com.braletor.scheme.smart.model.input.LineMaterialSpec;
import com.braletor.scheme.smart.model.input.LineSectionItem;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.IntStream;
import java.util.stream.Stream;

import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * 原材料按切料方案重复使用的输出方案
 */
public class LineOutputMaterialSectionScheme {

    //原始的材料
    @CodeStandardVariableDeclareWordOrigin
    private LineMaterialSpec originMaterial;//使用的原始材料

    //原始的切料分布方案
    private LineMaterialSectionScheme sectionScheme;

    //重复次数 需要的使用次数
    private Integer repeatTimes;

    //如下，都是一次性总量使用
    //根据上面值计算得出后3个
    private LineMaterialSpec applyMaterial;//最终需要的占用量
    private LineMaterialSpec surplusMaterial;//最终剩余量
    /**
     * This total is derived from the pattern's target length and repeatTimes. Like the other two
     * totals, it goes stale if repeatTimes or sectionScheme changes and the totals are not
     * recomputed.
     */
    private LineMaterialSpec costMaterial;

    /**
     * Stores the three inputs and computes the totals at once, so the returned instance already
     * has its totals filled.
     */
    public static LineOutputMaterialSectionScheme createByFields(LineMaterialSpec originMaterial, LineMaterialSectionScheme sectionScheme, Integer repeatTimes) {
        LineOutputMaterialSectionScheme instance = new LineOutputMaterialSectionScheme();
        instance.originMaterial = originMaterial;
        instance.sectionScheme = sectionScheme;
        instance.repeatTimes = repeatTimes;
        //处理数据
        return instance.summaryApplySurplusConstMaterials();
    }

//汇总算式


    public LineOutputMaterialSectionScheme summaryApplySurplusConstMaterials() {
        //使用现成的类型处理

        this.applyMaterial = originMaterial.createCopiedByLengthAmount(sectionScheme.getApplyLength(), repeatTimes);
        // Each total is a copy of originMaterial built from one per-piece length, with repeatTimes
        // as the amount. For a pattern that leaves 150 per piece and is used 4 times,
        // surplusMaterial is built from length 150 and amount 4. Rerun this whenever repeatTimes
        // or sectionScheme changes.
        this.surplusMaterial = originMaterial.createCopiedByLengthAmount(sectionScheme.getRetainLength(), repeatTimes);
        this.costMaterial = originMaterial.createCopiedByLengthAmount(sectionScheme.getTargetLength(), repeatTimes);

        return this;
    }

    /**
     * Orders by the pattern alone, using LineMaterialSectionScheme's applied-weight comparator, so
     * material and repeatTimes play no part.
     */
    public static Comparator<LineOutputMaterialSectionScheme> sorterByApplyWeight() {
        Comparator<LineMaterialSectionScheme> sectionComparator = LineMaterialSectionScheme.sorterByApplyWeight();//比较器

        //基于 LineMaterialSectionScheme中属性来比较
        return Comparator.comparing(LineOutputMaterialSectionScheme::getSectionScheme, sectionComparator);
    }
    public static Comparator<LineOutputMaterialSectionScheme> sorterByRetainLength() {
        Comparator<LineMaterialSectionScheme> sectionComparator = LineMaterialSectionScheme.sorterByRetainLength();//比较器

        //基于 LineMaterialSectionScheme中属性来比较
        return Comparator.comparing(LineOutputMaterialSectionScheme::getSectionScheme, sectionComparator);
    }


    /**
     * Compares by value, not identity, and ignores repeatTimes, so two groups of the same pattern
     * with different counts still match.
     */
    public boolean matchSameSpecSchemeValue(LineOutputMaterialSectionScheme scheme) {
        //原材料，切料方案相同
        return this.originMaterial.matchSameValue(scheme.originMaterial)
                && this.sectionScheme.matchSameValue(scheme.sectionScheme);
    }

    //合并相同的切料方案
    public static List<LineOutputMaterialSectionScheme> mergeEachOther(List<LineOutputMaterialSectionScheme> schemes) {
        // Changes and returns the same list, so the list must be modifiable. After a merge, the
        // larger index is removed first so that the smaller one still points at the right entry.
        // The merged entry is then appended and the indexes reset, so earlier entries are checked
        // again against it. Example: [A×2, B×1, A×3] merges positions 0 and 2 and becomes [B×1,
        // A×5].
        for (int i = 0; i < schemes.size(); i++) {
            for (int j = 0; j < schemes.size(); j++) {
                if (i == j) {//跳过自己
                    continue;
                }
                List<LineOutputMaterialSectionScheme> mergeResult = mergeEachOther(schemes.get(i), schemes.get(j));
                if (mergeResult.size() == 1) {//如果结果是1个合并后的,那么执行回写操作
                    //删除原有操作 清理原来的值,加入新的值
                    schemes.remove(Math.max(i, j));
                    schemes.remove(Math.min(i, j));
                    schemes.addAll(mergeResult);//加入合并后的值
                    i = j = 0;//重置值，重新算
                }
            }
        }
        return schemes;
    }


    /**
     * Works on a deep copy of scheme1, so neither input is changed. Matching inputs give one entry
     * with summed repeatTimes (2 and 3 give 5) and fresh totals. Other inputs come back as both
     * originals, and the list version uses the size of the result to tell whether a merge
     * happened.
     */
    public static List<LineOutputMaterialSectionScheme> mergeEachOther(LineOutputMaterialSectionScheme scheme1, LineOutputMaterialSectionScheme scheme2) {
        if (scheme1.matchSameSpecSchemeValue(scheme2)) {//如果相同，那么执行操作
            LineOutputMaterialSectionScheme mergeScheme = scheme1.deepCopy();//得到相同的
            mergeScheme.repeatTimes += scheme2.repeatTimes;
            mergeScheme.summaryApplySurplusConstMaterials();//完成计算，因为使用的数量变化了
            return Stream.of(mergeScheme).collect(Collectors.toList());//由于相同，所以返回1个元素
        } else {
            return Stream.of(scheme1, scheme2).collect(Collectors.toList());//由于不同，所以返回2个元素
        }

    }

    public static LineOutputMaterialSectionScheme fromJson(String jsonString) {
        Gson gson = new Gson();
        return gson.fromJson(jsonString, LineOutputMaterialSectionScheme.class);
    }

    public String toJson() {
        Gson gson = new Gson();
        return gson.toJson(this);
    }

    //Deep Copy 的方法实现
    public LineOutputMaterialSectionScheme deepCopy() {
        // Copies through a JSON round trip, so nested objects are rebuilt rather than shared with
        // this instance.
        return fromJson(toJson());
    }

    public boolean haveNotZeroTimes() {
        return repeatTimes > 0;
    }

    public boolean haveMatchedSectionLength(int totalSectionLength) {
        return sectionScheme.haveMatchedSectionLength(totalSectionLength);
    }

    /**
     * 单根原材料的剩余长度
     *
     * @return
     */
    public Integer surplusLengthOfOneMaterial() {
        // This is the length left on a single piece, not the total over repeatTimes that
        // surplusMaterial holds.
        return sectionScheme.getRetainLength();
    }


    /**
     * Splits one use off this group. With repeatTimes 3, the result is a copy with 2 uses of the
     * old pattern plus a copy with 1 use whose pattern gains a section of addedSectionLength. With
     * repeatTimes 1, only the changed copy is returned. The changed copy is dropped when its
     * pattern has no items in use, so the list holds zero to two entries, and this instance is
     * left unchanged.
     */
    public List<LineOutputMaterialSectionScheme> createCopyByAddOneSectionLength(int addedSectionLength) {
        List<LineOutputMaterialSectionScheme> schemeList = new ArrayList<>();
//        1:添加原有一条            1:移除原有一条减 1
        if (this.repeatTimes > 1) {//如果原始用户大于1条，那么剔除原有一条
            LineOutputMaterialSectionScheme originScheme = this.deepCopy();
            originScheme.repeatTimes -= 1;//移除原有使用的数量，组合成新的切割方案
            originScheme.summaryApplySurplusConstMaterials();//完成计算，因为使用的数量变化了
            schemeList.add(originScheme);
        } else if (this.repeatTimes < 1) {
            //警告一下
            throw new LogicException(Status.Logic.def, "发现脏数据需要处理");
        }
//        2:创建剩余的一条 逻辑已经确认使用可以分配一条
        LineOutputMaterialSectionScheme newScheme = this.deepCopy();//复制新的
        newScheme.repeatTimes = 1;//设置值有1个
        newScheme.sectionScheme = newScheme.sectionScheme.createCopyFromAddSectionResizeTargetOrRetain(LineSectionItem.createByOneAmount(addedSectionLength), false);
        newScheme.summaryApplySurplusConstMaterials();//完成计算，因为使用的数量变化了

        //判断新的计算结果中，空值判断
        if (!newScheme.sectionScheme.isEmptyItemUse()) {
            schemeList.add(newScheme);
        }

        return schemeList;//最多有2个结果返回
    }


    /**
     * Does the same split as createCopyByAddOneSectionLength, but the split-off use loses one
     * section of sectionLengthRemove. A repeatTimes below 1 is rejected with LogicException before
     * any copy is made.
     */
    public List<LineOutputMaterialSectionScheme> createCopyByRemoveOneSectionLength(int sectionLengthRemove) {

        List<LineOutputMaterialSectionScheme> schemeList = new ArrayList<>();
        //repeatTimes 表示使用的
//        1:添加原有一条            1:移除原有一条减 1
        if (this.repeatTimes > 1) {//如果原始用户大于1条，那么剔除原有一条
            LineOutputMaterialSectionScheme originScheme = this.deepCopy();
            originScheme.repeatTimes -= 1;//移除原有使用的数量，组合成新的切割方案
            originScheme.summaryApplySurplusConstMaterials();//完成计算，因为使用的数量变化了
            schemeList.add(originScheme);
        } else if (this.repeatTimes < 1) {
            //警告一下
            throw new LogicException(Status.Logic.def, "发现脏数据需要处理");
        }

//        2:创建剩余的一条 逻辑已经确认使用可以分配一条
        LineOutputMaterialSectionScheme newScheme = this.deepCopy();//复制新的
        newScheme.repeatTimes = 1;//设置值有1个
        newScheme.sectionScheme = newScheme.sectionScheme.createCopyFromRemoveOneSectionLengthResizeRetain(sectionLengthRemove);
        newScheme.summaryApplySurplusConstMaterials();//完成计算，因为使用的数量变化了

        //判断新的计算结果中，空值判断
        if (!newScheme.sectionScheme.isEmptyItemUse()) {
            // A pattern left with no sections in use is not returned, so removing the last section
            // of a one-use group gives an empty list.
            schemeList.add(newScheme);
        }

        return schemeList;//最多有2个结果返回
    }

    public String simpleShow() {
        // %2s pads the count to two characters, so the lines line up for counts up to 99.
        return String.format("%2s 条 :%s", repeatTimes, sectionScheme.simpleShow());
    }


    public LineMaterialSpec getOriginMaterial() {
        return originMaterial;
    }

    public void setOriginMaterial(LineMaterialSpec originMaterial) {
        this.originMaterial = originMaterial;
    }


    /**
     * Expands the group into repeatTimes references to the same pattern object, not copies. A
     * repeatTimes of 0 gives an empty stream.
     */
    public Stream<LineMaterialSectionScheme> showApplyScatterSchemeStream() {
        //展开所有切割方案
        return IntStream.range(0, repeatTimes).mapToObj(num -> this.getSectionScheme());

    }

    public LineMaterialSectionScheme getSectionScheme() {
        return sectionScheme;
    }

    public void setSectionScheme(LineMaterialSectionScheme sectionScheme) {
        this.sectionScheme = sectionScheme;
    }

    public Integer getRepeatTimes() {
        return repeatTimes;
    }

    public void setRepeatTimes(Integer repeatTimes) {
        this.repeatTimes = repeatTimes;
    }

    public LineMaterialSpec getApplyMaterial() {
        return applyMaterial;
    }

    public void setApplyMaterial(LineMaterialSpec applyMaterial) {
        this.applyMaterial = applyMaterial;
    }

    public LineMaterialSpec getSurplusMaterial() {
        return surplusMaterial;
    }

    public void setSurplusMaterial(LineMaterialSpec surplusMaterial) {
        this.surplusMaterial = surplusMaterial;
    }

    public LineMaterialSpec getCostMaterial() {
        return costMaterial;
    }

    public void setCostMaterial(LineMaterialSpec costMaterial) {
        this.costMaterial = costMaterial;
    }


    @Override
    public String toString() {
        return ToStringBuilder.reflectionToString(this);
    }


}
