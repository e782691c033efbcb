/*
 * Holds a mutable list of raw bar specs, built from comma-separated lines, from explicit specs or
 * by merging tables, and validated as non-empty with every spec complete. A table can be
 * normalized in place by merging specs that share code and length and then dropping specs with no
 * stock length. Total stock length and cost are sums over the specs.
 */
package com.braletor.scheme.smart.model.input;

import com.braletor.framework.core.exception.standard.CustomException;
import com.braletor.framework.util.asserts.AssertUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Optional;
import java.util.function.Function;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * 描述: 一个切割原料规则
 **/
public class LineMaterialSpecTable {

    public void validateComplete(Function<String, CustomException> exceptionSupplier) {
        // Null check comes before isEmpty, which would throw on null.
        AssertUtil.assertNormal(specs != null, exceptionSupplier, "specs 不能为空");
        AssertUtil.assertNormal(!specs.isEmpty(), exceptionSupplier, "specs 不能为空");
        specs.forEach(one -> one.validateComplete(exceptionSupplier));
    }

    public static LineMaterialSpecTable createFromLine(String line) {
        // Reads the line as triples of length, stock and price, so "6000,5,1.2,4000,3,0.8" gives
        // specs key:0 and key:1; a value count not divisible by three makes get run past the end
        // and throw.
        final List<String> amounts = Stream.of(line.split(",")).collect(Collectors.toList());
        LineMaterialSpecTable table = new LineMaterialSpecTable();
        for (int index = 0; index < amounts.size(); index += 3) {
            int length = Integer.parseInt(amounts.get(index));
            int stockAmount = Integer.parseInt(amounts.get(index + 1));
            double unitPrice = Double.parseDouble(amounts.get(index + 2));
            // Keys restart at key:0 for every line, so specs from different lines can share a code
            // and later merge by code and length.
            String uniqueKey = String.format("key:%s", index / 3);
            table.specs.add(new LineMaterialSpec(uniqueKey, length, stockAmount, unitPrice));
        }
        return table;
    }

    public static LineMaterialSpecTable createFromLines(String... lines) {
        // Folds the parsed lines starting from an empty table; each merge step copies all specs
        // again.
        return Stream.of(lines).map(LineMaterialSpecTable::createFromLine).reduce(new LineMaterialSpecTable(), LineMaterialSpecTable::createCopyFromMerge);
    }

    public static LineMaterialSpecTable createFromSpecs(List<LineMaterialSpec> specs) {
        LineMaterialSpecTable table = new LineMaterialSpecTable();
        // Adds the given spec instances themselves, so later changes to them show in this table.
        table.specs.addAll(specs);
        return table;
    }

    public static LineMaterialSpecTable createFromSpecs(LineMaterialSpec... specs) {
        return createFromSpecs(Stream.of(specs).collect(Collectors.toList()));
    }

    public static LineMaterialSpecTable createCopyFromMerge(LineMaterialSpecTable table1, LineMaterialSpecTable table2) {
        return createCopyFromMerge(Stream.of(table1, table2).collect(Collectors.toList()));
    }

    public static LineMaterialSpecTable createCopyFromMerge(List<LineMaterialSpecTable> tables) {
        LineMaterialSpecTable copy = new LineMaterialSpecTable();
        // Every spec is copied, so the merged table shares no spec instances with its inputs.
        tables.stream().map(LineMaterialSpecTable::getSpecs).flatMap(Collection::stream).map(LineMaterialSpec::createCopy).forEach(copy.specs::add);
        return copy;
    }

    public LineMaterialSpecTable sureMergeBySameCodeLength() {
        // Works in place and returns this so calls can chain.
        for (int preIndex = 0; preIndex < specs.size(); preIndex++) {
            for (int nextIndex = preIndex + 1; nextIndex < specs.size(); nextIndex++) {
                LineMaterialSpec mergeSpecNullable = specs.get(preIndex).mergeOtherByUniqueCodeLength(specs.get(nextIndex)).orElse(null);
                if (mergeSpecNullable != null) {
                    // The higher index is removed first so preIndex still points at the right
                    // element; the merged spec goes to the end.
                    specs.remove(nextIndex);
                    specs.remove(preIndex);
                    specs.add(mergeSpecNullable);
                    // Both indices reset so the scan restarts from the front, since removal
                    // shifted positions and the appended spec may merge again.
                    preIndex = 0;
                    nextIndex = 0;
                }
            }
        }
        return this;
    }

    public LineMaterialSpecTable sureRemoveEmptyItem() {
        // Replaces the list with a new one, so a list taken earlier from getSpecs no longer
        // reflects this table.
        specs = specs.stream().filter(LineMaterialSpec::ifHaveTotalStockLength).collect(Collectors.toList());
        return this;
    }

    public LineMaterialSpecTable sureMergeThenNoEmpty() {
        return sureMergeBySameCodeLength().sureRemoveEmptyItem();
    }

    public static Optional<LineMaterialSpecTable> createByCompareDiff(LineMaterialSpecTable mainTable, LineMaterialSpec otherSpec) {
        for (int index = 0; index < mainTable.specs.size(); index++) {
            LineMaterialSpec spec = mainTable.specs.get(index);
        }
        return Optional.empty();
    }

    public static Optional<LineMaterialSpecTable> createByCompareDiff(LineMaterialSpecTable mainTable, LineMaterialSpecTable otherTable) {
        LineMaterialSpecTable loopMainTable;
        do {
            if (otherTable.totalStockLength() == 0) {
                return Optional.of(mainTable);
            }
            LineMaterialSpec foundOneNullable = otherTable.specs.stream().findFirst().orElse(null);
            if (foundOneNullable == null) {
                return Optional.of(mainTable);
            }
            loopMainTable = createByCompareDiff(mainTable, foundOneNullable).orElse(null);
        } while (loopMainTable != null);
        return Optional.of(mainTable);
    }

    public double totalStockCostPrice() {
        // Sum of each spec's per-metre stock cost.
        return specs.stream().mapToDouble(LineMaterialSpec::totalStockCostPrice).sum();
    }

    public long totalStockLength() {
        // Summed as long to keep the per-spec long totals from overflowing.
        return specs.stream().mapToLong(LineMaterialSpec::totalStockLength).sum();
    }

    /**
     * getSpecs returns this list itself, so adding or removing through it changes the table.
     */
    private List<LineMaterialSpec> specs = new ArrayList<>();

    public List<LineMaterialSpec> getSpecs() {
        return specs;
    }

    public void setSpecs(List<LineMaterialSpec> specs) {
        this.specs = specs;
    }

    @Override
    public String toString() {
        return ToStringBuilder.reflectionToString(this);
    }
}
