/*
 * Holds a list of section items and builds new tables from it: parsing comma lists, merging,
 * subtracting, and removing one piece or a whole length. The copy methods copy each item so the
 * source table is left as it was, while sureMergeSameLength, addSection, sortByByLengthAmount and
 * setItems change this table in place. The recursive findPossibleAssignSchemeList enumerates
 * combinations of piece counts per length that fit a length limit. It takes the longest length
 * first, recurses over the remaining lengths, and hands each resulting LineMaterialSectionScheme
 * to a consumer.
 */
package com.braletor.scheme.smart.model.input;

import com.braletor.framework.core.exception.LogicException;
import com.braletor.framework.core.exception.standard.CustomException;
import com.braletor.framework.util.asserts.AssertUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Optional;
import java.util.OptionalInt;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.apache.commons.lang.builder.ToStringBuilder;

public class LineSectionItemTable {

    /**
     * 分段信息
     */
    private List<LineSectionItem> items = new ArrayList<>();

    public static LineSectionItemTable createFromLines(String... lines) {
        // Each line becomes its own table, and the tables are folded together starting from an
        // empty one, so zero lines give an empty table. Every fold step copies and re-sorts. Items
        // with equal lengths from different lines stay separate entries rather than being summed.
        return Stream.of(lines)
                .map(LineSectionItemTable::createFromLine)
                .reduce(new LineSectionItemTable(), LineSectionItemTable::createCopyFromMerge);
    }

    /**
     * 双重合并 返回新的副本对象
     *
     * @param table1 对象1
     * @param table2 对象2
     * @return 新的副本对象 合并得到的 不影响之前的两个对象 干扰
     */
    public static LineSectionItemTable createCopyFromMerge(LineSectionItemTable table1, LineSectionItemTable table2) {
        return createCopyFromMerge(Stream.of(table1, table2).collect(Collectors.toList()));
    }

    public static LineSectionItemTable createCopyFromMerge(List<LineSectionItemTable> tables) {
        // Items are copied, never shared, and the result is sorted ascending by length then
        // amount. Duplicate lengths are kept as separate entries.
        LineSectionItemTable copy = new LineSectionItemTable();
        tables.stream()
                .map(LineSectionItemTable::getItems)
                .flatMap(Collection::stream)
                .map(LineSectionItem::createCopy)
                .forEach(copy.items::add);

        copy.items.sort(LineSectionItem.sorterByLengthAmount());

        return copy;
    }

    public LineSectionItemTable createCopyFromMergeBySpec() {
        LineSectionItemTable copy = new LineSectionItemTable();

        // Unlike LineSectionItem.mergeEachOther, groups summing to zero or less are kept here. For
        // example, (100,2) with (100,-2) yields (100,0).
        this.items.stream()
                .collect(Collectors.groupingBy(LineSectionItem::getLength))
                .forEach((length, scatterItems) -> {
                    int amountSum = scatterItems.stream().mapToInt(LineSectionItem::getAmount).sum();
                    copy.items.add(new LineSectionItem(length, amountSum));
                });

        copy.items.sort(LineSectionItem.sorterByLengthAmount());

        return copy;
    }

    public static LineSectionItemTable createFromLine(String line) {
        // The line alternates length and amount, so "100,3,80,2" gives (100,3) and (80,2). An odd
        // count of numbers makes the index + 1 lookup go out of bounds. Any part that
        // Integer.parseInt rejects, including one with spaces, throws NumberFormatException.
        List<Integer> amounts = Stream.of(line.split(",")).map(Integer::parseInt).collect(Collectors.toList());

        LineSectionItemTable table = new LineSectionItemTable();
        for (int index = 0; index < amounts.size(); index = index + 2) {
            table.items.add(new LineSectionItem(amounts.get(index), amounts.get(index + 1)));
        }

        return table;
    }

    public static LineSectionItemTable createFromSections(List<LineSectionItem> sections) {
        // The given items are added as they are, not copied, so later changes to them show in this
        // table.
        LineSectionItemTable table = new LineSectionItemTable();
        table.items.addAll(sections);

        return table;
    }

    /**
     * @param sectionLength 需要移除的尺寸
     * @return 仅仅移除一份
     * @deprecated
     */
    @Deprecated
    public LineSectionItemTable createCopyByRemoveOneSectionLength(int sectionLength) {
        return triesCreateCopyByRemoveOneSectionLength(sectionLength)
                .orElseThrow(() -> new LogicException("找不到长度为:[%s]的分段", sectionLength));
    }

    /**
     * Takes the first non-empty item of that length and returns a copy with one piece fewer. Only
     * that item is taken out before the reduced item is added back, so other entries of the same
     * length keep their pieces.
     */
    public Optional<LineSectionItemTable> triesCreateCopyByRemoveOneSectionLength(int sectionLength) {
        // Empty entries are skipped, so the chosen item always has an amount of at least 1.
        // Removal below compares by reference, so only this exact entry is taken out. For example,
        // (100,3),(100,2) with length 100 becomes (100,2),(100,2).
        Optional<LineSectionItem> sectionForRemoveOneOptional = this.items.stream().filter(section -> section.matchLength(sectionLength))
                .filter(LineSectionItem::isNotEmptyAmount).findFirst();

        return sectionForRemoveOneOptional.map(sectionForRemoveOne -> {
            LineSectionItemTable tableOfRemoveSection = createFromSections(this.items.stream()
                    .filter(item -> item != sectionForRemoveOne).map(LineSectionItem::createCopy).collect(Collectors.toList()));
            if (sectionForRemoveOne.getAmount() > 1) { //a) 如果数量大于1 则创建一个新的指定大小分段 把数量-1
                LineSectionItem sectionOfRemoveOne = new LineSectionItem(sectionForRemoveOne.getLength(),
                        sectionForRemoveOne.getAmount() - 1);
                LineSectionItemTable tableOfRemoveOne = LineSectionItemTable
                        .createFromSections(Stream.of(sectionOfRemoveOne).collect(Collectors.toList()));

                // Merging re-adds the reduced item and re-sorts the copy.
                return LineSectionItemTable.createCopyFromMerge(tableOfRemoveSection, tableOfRemoveOne);
            } else if (sectionForRemoveOne.getAmount() == 1) { //b) 如果数量等于1 则从新Table中移除此分段
                return tableOfRemoveSection;
            } else { //c) 都不是则找不到
                return null;
            }
        });
    }

    /**
     * 创建copy 通过移除指定的单独分段
     *
     * @param forRemove 移除的单独分段
     * @return 移除之后创建的副本
     */
    public LineSectionItemTable createCopyFromRemoveItem(LineSectionItem forRemove) {
        // Removes every entry of that length, whatever its amount, since the spec key holds only
        // the length. For example, (100,3),(100,1),(80,2) minus length 100 leaves (80,2).
        return createCopyFromRemoveItemString(forRemove.showSpecUniqueKey());
    }

    public LineSectionItemTable createCopyFromRemoveItemString(String forRemoveUniqueKey) {
        LineSectionItemTable table = new LineSectionItemTable();
        this.items.stream()
                .filter(item -> !item.matchSpec(forRemoveUniqueKey))
                .map(LineSectionItem::createCopy)
                .forEach(table.items::add);

        return table;
    }

    public LineSectionItemTable createCopy() {
        LineSectionItemTable copy = new LineSectionItemTable();
        this.items.stream().map(LineSectionItem::createCopy).forEach(copy.items::add);
        return copy;
    }

    public LineSectionItemTable createCopyByNegativeAmount() {
        LineSectionItemTable copy = new LineSectionItemTable();
        this.items.stream().map(LineSectionItem::createCopyByNegativeAmount).forEach(copy.items::add);
        return copy;
    }

    public Optional<LineSectionItemTable> findCopiedByMergeSameLength() {
        List<LineSectionItem> newItems = LineSectionItem.mergeEachOther(this.items);
        // Merging can only lower the entry count, by combining equal lengths or dropping
        // non-positive sums, so an unchanged size means nothing was merged or dropped.
        if (newItems.size() != this.items.size()) {
            return Optional.of(createFromSections(newItems));
        }

        return Optional.empty();
    }

    public LineSectionItemTable sureMergeSameLength() {
        findCopiedByMergeSameLength().ifPresent(copied -> {
            // Replaces this table's contents in place. The new order follows the grouping in
            // LineSectionItem.mergeEachOther and is not re-sorted.
            this.items.clear();
            this.items.addAll(copied.items);
        });

        return this;
    }

    public LineSectionItemTable addSection(LineSectionItem section) {
        // Mutates this table and keeps it sorted ascending. The added item is stored itself, not a
        // copy.
        this.items.add(section);
        this.items.sort(LineSectionItem.sorterByLengthAmount());
        return this;
    }

    public LineSectionItemTable sortByByLengthAmount() {
        // Sorts in place, descending by length and then by amount.
        this.items.sort(LineSectionItem.sorterByLengthAmount().reversed());
        return this;
    }

    public boolean haveAnySection() {
        // True only when some entry has a positive amount; a table holding only zero or negative
        // entries counts as having none.
        return this.items.stream().anyMatch(LineSectionItem::isNotEmptyAmount);
    }

    /**
     * 校验完整性
     *
     * @param exceptionSupplier 异常构造
     */
    public void validateComplete(Function<String, CustomException> exceptionSupplier) {
        // items can be null only through setItems.
        AssertUtil.assertNormal(this.items != null, exceptionSupplier, "items 不能为空指针");
        AssertUtil.assertNormal(!this.items.isEmpty(), exceptionSupplier, "items 不能为空");
        this.items.forEach(item -> item.validateComplete(exceptionSupplier));
    }

    public List<LineMaterialSectionScheme> findPossibleFullAssignSchemeList(int limitLength) {
        List<LineMaterialSectionScheme> resultContainer = new ArrayList<>();

        findPossibleAssignSchemeList(scheme -> {
            // Keeps only the schemes for which scheme.matchAnySectionForRetainContain(this)
            // returns false.
            if (!scheme.matchAnySectionForRetainContain(this)) {
                resultContainer.add(scheme);
            }
        }, limitLength);

        return resultContainer;
    }

    public void findPossibleAssignSchemeList(Consumer<LineMaterialSectionScheme> resultContainer, int limitLength) {
        findPossibleAssignSchemeList(resultContainer, this, limitLength);
    }

    /**
     * 执行的递归
     *
     * @param resultContainer 剩余容纳组合容器 可以合法存放结果
     * @param sourceTable     可用源数据
     * @param limitLength     当前 resultContainer 可以容纳的剩余 lengthLimit
     */
    public static void findPossibleAssignSchemeList(Consumer<LineMaterialSectionScheme> resultContainer,
                                                    LineSectionItemTable sourceTable,
                                                    int limitLength) {
        //1) 从当前的sourceTable 创建调用 findMaxLengthItem 可以找到可用的最大的sectionItem maxItemNullable
        Optional<LineSectionItem> maxItemOptional = sourceTable.findMaxLengthItem();
        // findMaxLengthItem does not skip empty entries, so an entry with amount 0 still takes
        // part in the enumeration.
        LineSectionItem maxItemNullable = maxItemOptional.orElse(null);
        if (maxItemNullable != null) {
            //2)在 limitLength以内 最多能容纳的 maxItemNullable 的个数 maxAmount
            int maxAmount = limitLength / maxItemNullable.getLength();
            for (int loopAmount = 0; loopAmount <= maxAmount; loopAmount++) {
                //3)循环容纳 从0到 maxAmount 个 maxItemNullable
                int currentLoopAmount = loopAmount;
                //4)从 sourceTable 移除此次的 maxItemNullable 得到新的nextLoopSourceTable
                LineSectionItemTable nextLoopSourceTable = sourceTable.createCopyFromRemoveItem(maxItemNullable);
                //5)计算当前loopAmount个容纳后的 resultContainer 的剩余可用限制nextRecurseLimitLength
                int nextRecurseLimitLength = limitLength - maxItemNullable.getLength() * currentLoopAmount;
                //6)递归 使用 nextLoopSourceTable 和 nextRecurseLimitLength
                List<LineMaterialSectionScheme> nextLoopSchemes = new ArrayList<>();
                // Child results go into a local list first, so each can be extended with this
                // level's pieces before reaching the caller's consumer.
                findPossibleAssignSchemeList(nextLoopSchemes::add, nextLoopSourceTable, nextRecurseLimitLength);
                //7)得到递归后的结果 并且 把当前 循环的 loopAmount 个的 maxItemNullable 合并到每个子递归结果中
                nextLoopSchemes.stream().map(nextLoopScheme ->
                                nextLoopScheme.createCopyFromAddSectionResizeTargetOrRetainIfRequire(
                                        currentLoopAmount > 0,
                                        new LineSectionItem(maxItemNullable.getLength(), currentLoopAmount),
                                        true
                                )
                        ).forEach(resultContainer);
            }
        } else {
            //当前所有的段都遍历完没有剩余 => 此循环已经完成 创建一个空Scheme 返回 不需要再递归了
            LineMaterialSectionScheme scheme = LineMaterialSectionScheme.createEmptyItemScheme(limitLength);
            resultContainer.accept(scheme);
        }
    }

    public Optional<LineSectionItem> findMaxLengthItem() {
        // Compares by length only. Amounts play no part, and empty entries are included.
        return this.items.stream().max(LineSectionItem.sorterByLength());
    }

    public Optional<LineSectionItem> findMinLengthItem() {
        return this.items.stream().min(LineSectionItem.sorterByLength());
    }

    public Optional<Integer> findMinLength() {
        return findMinLengthItem().map(LineSectionItem::getLength);
    }

    public int sumAmountBySameSpec(LineSectionItem specItem) {
        // Sums amounts across all entries of that length, for example 3 + 2 = 5 for
        // (100,3),(100,2). It includes negative amounts and returns 0 when nothing matches.
        return findItemsBySameSpec(specItem).stream().map(LineSectionItem::getAmount).reduce(0, Integer::sum);
    }

    public boolean haveMatchedSectionLength(int sectionLength) {
        return this.items.stream().filter(LineSectionItem::isNotEmptyAmount).anyMatch(section -> section.matchLength(sectionLength));
    }

    public List<LineSectionItem> findItemsBySameSpec(LineSectionItem specItem) {
        return this.items.stream().filter(item -> item.matchSpec(specItem)).collect(Collectors.toList());
    }

    public int findItemsCostLengthBySameSpec(LineSectionItem specItem) {
        // Sums length * amount per matching entry, for example (100,3),(100,2) costs 300 + 200 =
        // 500.
        return findItemsBySameSpec(specItem).stream().map(LineSectionItem::totalUseLength).reduce(0, Integer::sum);
    }

    public LineSectionItemTable createCopyByRemoveOther(LineSectionItemTable other) {
        // Subtracts by merging a copy of this table with the negated other. Then
        // sureMergeSameLength sums equal lengths and drops non-positive results. For example,
        // (100,3),(80,2) minus (100,1) gives (100,2),(80,2). A length found only in the other
        // table ends up negative and is dropped.
        return createCopyFromMerge(createCopy(), other.createCopyByNegativeAmount()).sureMergeSameLength();
    }

    public int costTotalLength() {
        return this.items.stream().mapToInt(LineSectionItem::totalUseLength).sum();
    }

    public OptionalInt minLengthOfItem() {
        return this.items.stream().mapToInt(LineSectionItem::getLength).min();
    }

    public Optional<Integer> maxLengthOfItem() {
        return this.items.stream().map(LineSectionItem::getLength).max(Integer::compareTo);
    }

    public boolean isAnyItemUsefulByLength(int targetLength) {
        // An empty table yields Integer.MAX_VALUE, so the answer is false for every target below
        // it. Otherwise the shortest length is compared to the target, for example lengths 80 and
        // 120 against target 100 gives true.
        return minLengthOfItem().orElse(Integer.MAX_VALUE) <= targetLength;
    }

    public boolean isNotAnyItemUsefulByLength(int targetLength) {
        return !isAnyItemUsefulByLength(targetLength);
    }

    public Optional<Integer> findAnyItemOutUsefulByLength(int limitLength) {
        // Returns the longest length only when it exceeds the limit. For example, lengths 80 and
        // 120 against limit 100 give 120, and an empty table gives empty.
        return maxLengthOfItem().filter(maxLength -> maxLength > limitLength);
    }

    public boolean isAnyItemOutUsefulByLength(int limitLength) {
        return findAnyItemOutUsefulByLength(limitLength).isPresent();
    }

    public boolean isNotAnyItemOutUsefulByLength(int limitLength) {
        return !isAnyItemOutUsefulByLength(limitLength);
    }

    public int totalAmountSize() {
        // Counts pieces across entries and includes negative amounts, whereas itemSize counts
        // entries.
        return this.items.stream().mapToInt(LineSectionItem::getAmount).sum();
    }

    public int itemSize() {
        return this.items.size();
    }

    public List<LineSectionItem> getItems() {
        // Returns the live list, so changes made through it change this table.
        return items;
    }

    public void setItems(List<LineSectionItem> items) {
        this.items = items;
    }

    @Override
    public String toString() {
        return ToStringBuilder.reflectionToString(this);
    }

    public boolean matchSameSectionTableValue(LineSectionItemTable otherTable) {

        // The comparison ignores order, but duplicates count: entries are sorted by length then
        // amount and compared pairwise. For example, (100,1),(80,2) matches (80,2),(100,1), yet
        // (100,1),(100,1) does not match (100,2).
        if (this.items.size() == otherTable.items.size()) {

            List<LineSectionItem> thisItems = this.items.stream()
                    .sorted(LineSectionItem.sorterByLengthAmount())
                    .collect(Collectors.toList());

            List<LineSectionItem> otherItems = otherTable.items.stream()
                    .sorted(LineSectionItem.sorterByLengthAmount())
                    .collect(Collectors.toList());

            for (int index = 0; index < this.items.size(); index++) {
                if (!thisItems.get(index).matchLengthAmount(otherItems.get(index))) {
                    return false;
                }
            }

            return true;
        } else {
            return false;
        }
    }


}
