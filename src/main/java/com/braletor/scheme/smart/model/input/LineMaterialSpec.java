/*
 * Describes one raw bar specification: code, length, stock count and unit price. Changes come as
 * new specs rather than edits, such as merging two specs of the same code and length, or splitting
 * stock when a length is cut from some bars. It also derives total stock length and cost for the
 * table-level sums.
 */
package com.braletor.scheme.smart.model.input;

import com.braletor.framework.core.code.standard.style01.flag.CodeStandardVariableDeclareSingleWord;
import com.braletor.framework.core.exception.standard.CustomException;
import com.braletor.framework.util.asserts.AssertUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.function.Function;

import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * 描述: 切割原材规格
 **/
public class LineMaterialSpec {

    /**
     * 唯一标记
     */
    private String uniqueCode;

    /**
     * 规格数量
     */
    private Integer stockAmount;

    /**
     * 规格长度
     */
    private Integer length;

    /**
     * 规格单价
     */
    private Double unitPrice;

    public LineMaterialSpec() {
    }

    /**
     * Parameters run code, length, stock, price, unlike the field order, so callers pass length
     * before stockAmount.
     */
    public LineMaterialSpec(String uniqueCode, Integer length, Integer stockAmount, Double unitPrice) {
        this.uniqueCode = uniqueCode;
        this.stockAmount = stockAmount;
        this.length = length;
        this.unitPrice = unitPrice;
    }

    public LineMaterialSpec createCopy() {
        return new LineMaterialSpec(uniqueCode, length, stockAmount, unitPrice);
    }

    @CodeStandardVariableDeclareSingleWord(word = "copied", comment = {"副本", "一般不直接修改实体,而是直接创建一个副本,以防出现某些风险"}, absentActiveSuggest = "建议放到框架中去")
    public LineMaterialSpec createCopiedByLengthAmount(int length, int stockAmount) {
        return new LineMaterialSpec(
                uniqueCode,
                length, stockAmount, unitPrice);
    }

    /**
     * Null checks run before the positive checks because the > comparisons unbox and would throw
     * on null.
     */
    public void validateComplete(Function<String, CustomException> exceptionSupplier) {
        AssertUtil.assertNormal(uniqueCode != null, exceptionSupplier, "uniqueCode 不能为空");
        AssertUtil.assertNormal(stockAmount != null, exceptionSupplier, "stockAmount 不能为空");
        AssertUtil.assertNormal(unitPrice != null, exceptionSupplier, "unitPrice 不能为空");
        AssertUtil.assertNormal(stockAmount > 0, exceptionSupplier, "stockAmount 必须大于0不能为:[%s]", stockAmount);
        AssertUtil.assertNormal(unitPrice > 0, exceptionSupplier, "unitPrice 必须大于0不能为:[%s]", unitPrice);
    }

    public Optional<LineMaterialSpec> mergeOtherByUniqueCodeLength(LineMaterialSpec other) {
        // Merges only when length and code both match; stock is summed and this spec's unit price
        // kept, so 6000 x3 and 6000 x2 give 6000 x5.
        if(Objects.equals(other.length, length) && Objects.equals(other.uniqueCode, uniqueCode)) {
            return Optional.of(new LineMaterialSpec(
                    uniqueCode,
                    length, stockAmount + other.stockAmount, unitPrice));
        }
        return Optional.empty();
    }

    public boolean matchSameInstance(LineMaterialSpec materialSpec) {
        // The superclass is Object, so this is reference identity, not value equality.
        return super.equals(materialSpec);
    }

    public boolean matchSameValue(LineMaterialSpec otherMaterial) {
        // uniqueCode is not compared, so specs with different codes can still match by value.
        return Objects.equals(unitPrice, otherMaterial.unitPrice)
                && Objects.equals(length, otherMaterial.length)
                && Objects.equals(stockAmount, otherMaterial.stockAmount);
    }

    @CodeStandardVariableDeclareSingleWord(word = "copied", comment = {"副本", "一般不直接修改实体,而是直接创建一个副本,以防出现某些风险"})
    public Optional<List<LineMaterialSpec>> createCopiedFromRemove(int lengthForRemove, int times) {
        // Cutting lengthForRemove from times bars splits stock into untouched and shortened bars:
        // 6000 x5 with 2500 cut from 2 gives 6000 x3 and 3500 x2. Entries with zero total length
        // are dropped, so stock equal to times or a full-length cut leaves one entry and both
        // together leave an empty list; an empty Optional means too few bars or bars too short.
        if(stockAmount >= times && length >= lengthForRemove) {
            int amountSurplus = stockAmount - times;
            int lengthSurplus = length - lengthForRemove;
            List<LineMaterialSpec> materials = new ArrayList<>();
            materials.add(new LineMaterialSpec(
                    uniqueCode,
                    length, amountSurplus, unitPrice));
            materials.add(new LineMaterialSpec(
                    uniqueCode,
                    lengthSurplus, times, unitPrice));
            materials.removeIf(LineMaterialSpec::ifHaveNotTotalStockLength);
            return Optional.of(materials);
        }
        return Optional.empty();
    }

    public double oneItemCostPrice() {
        // Unit price times one bar's length, with no division by 1000.
        return unitPrice * length;
    }

    public long totalStockLength() {
        // Widening to long before the multiply keeps large totals from overflowing int, as 100000
        // bars of 30000 would exceed Integer.MAX_VALUE.
        long totalLength = stockAmount;
        totalLength *= length;
        return totalLength;
    }

    //默认长度单位是毫米
    public double totalStockCostPrice() {
        // Dividing by 1000 makes unitPrice a per-metre price: 5 bars of 6000 is 30000 mm, so the
        // cost is 30 times the unit price.
        return 1.0 * totalStockLength() / 1000 * unitPrice;
    }

    public boolean ifHaveTotalStockLength() {
        // False when either stock or length is zero.
        return totalStockLength() != 0;
    }

    public boolean ifHaveNotTotalStockLength() {
        return !ifHaveTotalStockLength();
    }

    public Integer getStockAmount() {
        return stockAmount;
    }

    public void setSpecAmount(Integer stockAmount) {
        this.stockAmount = stockAmount;
    }

    public Double getUnitPrice() {
        return unitPrice;
    }

    public void setUnitPrice(Double unitPrice) {
        this.unitPrice = unitPrice;
    }

    public void setStockAmount(Integer stockAmount) {
        this.stockAmount = stockAmount;
    }

    public Integer getLength() {
        return length;
    }

    public void setLength(Integer length) {
        this.length = length;
    }

    public String getUniqueCode() {
        return uniqueCode;
    }

    public void setUniqueCode(String uniqueCode) {
        this.uniqueCode = uniqueCode;
    }

    @Override
    public String toString() {
        return ToStringBuilder.reflectionToString(this);
    }
}
