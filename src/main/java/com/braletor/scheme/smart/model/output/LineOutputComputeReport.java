/*
 * Wraps the result of one integer-programming run for a line-material cutting request.
 * fromGurobiReport bundles the original request, the solver report and its success flag, and
 * builds the final scheme table through a supplier only when the solver succeeded.
 * sureHaveNotAnySurplus can then replace that table with its no-excess form. The whole report
 * round-trips through JSON with Gson.
 */
package com.braletor.scheme.smart.model.output;

import com.google.gson.Gson;
import com.braletor.framework.util.asserts.AssertUtil;
import com.braletor.scheme.smart.model.gurobi.GurobiComputeReport;
import com.braletor.scheme.smart.model.input.LineMaterialSectionRequire;

import java.util.function.Supplier;

import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * 第一个根据业务分解问题
 * 使用 整数规划求解
 */
public class LineOutputComputeReport {

    private Boolean success;//标记计算是否成功
    private GurobiComputeReport gurobiComputeReport;//最终计算使用的报告
    private LineMaterialSectionRequire requireTable;//原始请求数据
    private LineOutputMaterialSectionSchemeTable schemeTable;//最终的计算结果


    /**
     * The supplier is called only when gurobiReport reports success, so callers can put off
     * building the scheme table. On failure schemeTable stays null and success is false.
     */
    public static LineOutputComputeReport fromGurobiReport(LineMaterialSectionRequire requireTable, GurobiComputeReport gurobiReport, Supplier<LineOutputMaterialSectionSchemeTable> schemeSupplier) {
        LineOutputComputeReport outputReport = new LineOutputComputeReport();//初始化对象
        outputReport.setGurobiComputeReport(gurobiReport);//设置gurobi结果
        outputReport.requireTable = requireTable;//设置请求表
        outputReport.success = gurobiReport.isComputeSuccess();//设置计算结果
        if (outputReport.success) {//计算完成数据
            outputReport.schemeTable = schemeSupplier.get();
        }
        return outputReport;
    }

    /**
     * Only call this after a successful computation, because schemeTable is set only in that case.
     * It replaces the table on this instance and returns this for chaining.
     */
    public LineOutputComputeReport sureHaveNotAnySurplus() {
        this.schemeTable = this.schemeTable.sureHaveNotAnyExceed();//不能有任何余量
        return this;
    }


    /**
     * AssertUtil checks the string before a new Gson instance builds the report from it, filling
     * fields by name.
     */
    public static LineOutputComputeReport fromJson(String jsonString) {
        AssertUtil.assertMethodRequire(jsonString, "jsonString");
        Gson gson = new Gson();
        return gson.fromJson(jsonString, LineOutputComputeReport.class);
    }

    public String toJson() {
        Gson gson = new Gson();
        return gson.toJson(this);
    }

    public GurobiComputeReport getGurobiComputeReport() {
        return gurobiComputeReport;
    }

    public void setGurobiComputeReport(GurobiComputeReport gurobiComputeReport) {
        this.gurobiComputeReport = gurobiComputeReport;
    }

    public LineMaterialSectionRequire getRequireTable() {
        return requireTable;
    }

    public void setRequireTable(LineMaterialSectionRequire requireTable) {
        this.requireTable = requireTable;
    }

    public LineOutputMaterialSectionSchemeTable getSchemeTable() {
        return schemeTable;
    }

    public void setSchemeTable(LineOutputMaterialSectionSchemeTable schemeTable) {
        this.schemeTable = schemeTable;
    }

    public Boolean getSuccess() {
        return success;
    }

    public void setSuccess(Boolean success) {
        this.success = success;
    }

    @Override
    public String toString() {
        return ToStringBuilder.reflectionToString(this);
    }
}
