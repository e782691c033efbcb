/*
 * Models a section spec as a length paired with an amount of pieces, and gives the value
 * operations the table code builds on. These are ordering by length then amount, validation,
 * expansion into single pieces, merging items of equal length by summing amounts, and copies with
 * a changed amount. No method changes an item's fields: each copy method returns a new item. An
 * amount of zero or less counts as empty, and the merge methods drop such items.
 */
package com.braletor.scheme.smart.model.input;

import com.braletor.framework.core.exception.standard.CustomException;
import com.braletor.framework.util.asserts.AssertUtil;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Objects;
import java.util.function.Function;
import java.util.stream.Collectors;
import java.util.stream.IntStream;
import java.util.stream.Stream;

import org.apache.commons.lang.builder.ToStringBuilder;

public class LineSectionItem {
    private Integer length;

    private final Integer amount;

    public static Comparator<LineSectionItem> sorterByLength() {
        return Comparator.comparing(LineSectionItem::getLength);
    }

    /**
     * Orders ascending by length, then by amount among equal lengths. Both getters are unboxed by
     * the comparator, so every item sorted must have a non-null length and amount.
     */
    public static Comparator<LineSectionItem> sorterByLengthAmount() {
        return sorterByLength().thenComparing(LineSectionItem::getAmount);
    }

    public static LineSectionItem createByOneAmount(int length) {
        return new LineSectionItem(length, 1);
    }

    /**
     * The null checks come before the > 0 checks because those comparisons unbox length and
     * amount.
     */
    public void validateComplete(Function<String, CustomException> exceptionSupplier) {
        AssertUtil.assertNormal(this.length != null, exceptionSupplier, "length 不能为空");
        AssertUtil.assertNormal(this.amount != null, exceptionSupplier, "amount 不能为空");

        AssertUtil.assertNormal(this.length > 0, exceptionSupplier, "length 必须大于0不能为:[%s]", this.length);
        AssertUtil.assertNormal(this.amount > 0, exceptionSupplier, "amount 必须大于0不能为:[%s]", this.amount);
    }

    public List<LineSectionOne> showSectionOnes() {
        return showSectionOneStream().collect(Collectors.toList());
    }

    /**
     * Yields one piece per unit of amount, indexed from 0. For example, (100,3) gives (100,0),
     * (100,1) and (100,2). An amount of zero or less gives an empty stream.
     */
    public Stream<LineSectionOne> showSectionOneStream() {
        return IntStream.range(0, this.amount)
                .mapToObj(index -> new LineSectionOne(this.length, index));
    }

    public static List<LineSectionItem> mergeEachOther(LineSectionItem section1, LineSectionItem section2) {
        return section1.mergeEachOther(section2);
    }

    /**
     * Groups by length and sums each group whole into one item per length, then drops items whose
     * summed amount is zero or less. Example: (100,3), (100,-3), (80,2) gives only (80,2), and
     * (100,-5), (100,-3), (100,8) gives nothing. Output order follows the grouping map, not the
     * input.
     */
    public static List<LineSectionItem> mergeEachOther(List<LineSectionItem> sections) {
        List<LineSectionItem> result = new ArrayList<>();

        sections.stream().collect(Collectors.groupingBy(LineSectionItem::getLength))
                .forEach((length, lengthSections) -> {
                    if (lengthSections.size() > 1) {
                        int amountSum = lengthSections.stream().mapToInt(LineSectionItem::getAmount).sum();
                        result.add(new LineSectionItem(length, amountSum));
                    } else {
                        result.addAll(lengthSections);
                    }

                });

        result.removeIf(LineSectionItem::isEmptyAmount);
        return result;
    }

    /**
     * Equal lengths collapse into one summed item, so (100,2) with (100,-2) gives an empty list.
     * Different lengths keep both items as the same instances, not copies, minus any with a
     * non-positive amount.
     */
    public List<LineSectionItem> mergeEachOther(LineSectionItem section) {
        if (Objects.equals(this.length, section.length)) {
            return Stream.of(new LineSectionItem(this.length, this.amount + section.amount))
                    .filter(LineSectionItem::isNotEmptyAmount).collect(Collectors.toList());
        } else {
            return Stream.of(this, section).filter(LineSectionItem::isNotEmptyAmount).collect(Collectors.toList());
        }
    }

    /**
     * The key is built from the length alone, so both matchSpec overloads treat items as the same
     * spec whatever their amounts. For example, length 100 gives "[length:100]".
     */
    public String showSpecUniqueKey() {
        return String.format("[length:%s]", this.length);
    }

    /**
     * For example, (100,3) shows as "300cm = 100cm * 3".
     */
    public String simpleShow() {
        return String.format("%scm = %scm * %s", totalUseLength(), this.length, this.amount);
    }

    public boolean matchSpec(String specUniqueKey) {
        return specUniqueKey.equals(showSpecUniqueKey());
    }

    /**
     * Compares by value. equals keeps identity semantics, so this is the method for comparing
     * contents.
     */
    public boolean matchLengthAmount(LineSectionItem otherSection) {
        return Objects.equals(this.length, otherSection.length) && Objects.equals(this.amount, otherSection.amount);
    }

    public boolean matchSpec(LineSectionItem other) {
        return other.showSpecUniqueKey().equals(this.showSpecUniqueKey());
    }

    public boolean matchLength(int length) {
        return this.length == length;
    }

    public LineSectionItem createCopy() {
        return new LineSectionItem(this.length, this.amount);
    }

    /**
     * Negated copies let a table subtract another by merging, since summing (100,3) with (100,-1)
     * leaves (100,2).
     */
    public LineSectionItem createCopyByNegativeAmount() {
        return new LineSectionItem(this.length, -this.amount);
    }

    /**
     * Amount is the integer quotient of the limit by the length, regardless of this item's own
     * amount. For example, a limit of 250 with length 100 gives (100,2). The length must be
     * non-zero.
     */
    public LineSectionItem createCopyByTargetLengthLimit(int targetLengthLimit) {
        int amount = targetLengthLimit / this.length;
        return new LineSectionItem(this.length, amount);
    }

    /**
     * Plain int product, for example 100 * 3 = 300. Large values wrap around on overflow.
     */
    public int totalUseLength() {
        return this.length * this.amount;
    }

    /**
     * The result may reach zero or below, which isEmptyAmount then treats as empty.
     */
    public LineSectionItem createByDownAmount(int downAmount) {
        return new LineSectionItem(this.length, this.amount - downAmount);
    }

    public boolean isNotEmptyAmount() {
        return !isEmptyAmount();
    }

    public boolean isEmptyAmount() {
        // Zero and negative amounts both count as empty. Negative amounts arise from
        // createCopyByNegativeAmount.
        return this.amount <= 0;
    }

    /**
     * No checks are done here; validateComplete must be called to enforce non-null, positive
     * values.
     */
    public LineSectionItem(Integer length, Integer amount) {
        this.length = length;
        this.amount = amount;
    }

    public Integer getLength() {
        return length;
    }

    public Integer getAmount() {
        return amount;
    }

    @Override
    public boolean equals(Object obj) {
        // Delegates to Object, so equality and hashing are by reference. Two items with the same
        // length and amount are unequal in lists and maps.
        return super.equals(obj);
    }

    @Override
    public int hashCode() {
        return super.hashCode();
    }

    @Override
    public String toString() {
        return ToStringBuilder.reflectionToString(this);
    }
}
