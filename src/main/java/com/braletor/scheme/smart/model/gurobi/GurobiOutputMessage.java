/*
 * Gson model of a Gurobi JSON solution, with the top-level SolutionInfo and Vars mapped onto meta
 * and useVars through SerializedName keys. fromJson parses the solver's output. toReport copies
 * the status, runtime, work and variables into a GurobiComputeReport, which uses plain field names
 * for its own JSON.
 */
package com.braletor.scheme.smart.model.gurobi;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.braletor.framework.util.asserts.AssertUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

public class GurobiOutputMessage {



    public static class GurobiSolutionMeta {
        /**
         * The JSON keys are capitalized, so these annotations drive parsing; renaming a Java field
         * alone does not change which key it reads.
         */
        @SerializedName("Status")
        private Integer status;

        @SerializedName("Runtime")
        private Double costTime;

        @SerializedName("Work")
        private Double workAmount;

        public GurobiComputeReport.GurobiSolutionMeta toReportMeta() {
            GurobiComputeReport.GurobiSolutionMeta meta = new GurobiComputeReport.GurobiSolutionMeta();
            meta.setCostTime(this.costTime);
            meta.setStatus(this.status);
            meta.setWorkAmount(this.workAmount);
            return meta;
        }

        public Integer getStatus() {
            return status;
        }

        public void setStatus(Integer status) {
            this.status = status;
        }

        public Double getCostTime() {
            return costTime;
        }

        public void setCostTime(Double costTime) {
            this.costTime = costTime;
        }

        public Double getWorkAmount() {
            return workAmount;
        }

        public void setWorkAmount(Double workAmount) {
            this.workAmount = workAmount;
        }
    }

    public static class GurobiUseVar {
        @SerializedName("VarName")
        private String title;

        @SerializedName("X")
        private Long value;

        /**
         * Field-for-field copy into the report type of the same shape.
         */
        public GurobiComputeReport.GurobiUseVar toReportVar() {
            GurobiComputeReport.GurobiUseVar var = new GurobiComputeReport.GurobiUseVar();
            var.setTitle(this.title);
            var.setValue(this.value);

            return var;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public Long getValue() {
            return value;
        }

        public void setValue(Long value) {
            this.value = value;
        }
    }

    public static class GurobiUseVariable {
        @SerializedName("VarName")
        private String title;

        @SerializedName("X")
        private Long value;

        /**
         * Builds a new report object, so the report and the message share no variable objects.
         */
        public GurobiComputeReport.GurobiUseVariable toReportVar() {
            GurobiComputeReport.GurobiUseVariable var = new GurobiComputeReport.GurobiUseVariable();
            var.setTitle(this.title);
            var.setValue(this.value);

            return var;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public Long getValue() {
            return value;
        }

        public void setValue(Long value) {
            this.value = value;
        }
    }

    /**
     * Requires meta to be set, since toReportMeta is called on it directly. A missing Vars list
     * becomes an empty one, and the report's LP text list is left null.
     */
    public GurobiComputeReport toReport() {
        GurobiComputeReport report = new GurobiComputeReport();
        report.setMeta(meta.toReportMeta());
        List<GurobiUseVariable> reportVars = this.useVars == null ? new ArrayList<>() : this.useVars;
        report.setUsefulVariable(reportVars.stream().map(GurobiUseVariable::toReportVar).collect(Collectors.toList()));
        return report;
    }

    public static GurobiOutputMessage fromJson(String jsonString) {
        AssertUtil.assertMethodRequire(jsonString, "jsonString");
        Gson gson = new Gson();
        return gson.fromJson(jsonString, GurobiOutputMessage.class);
    }

    public String toJson() {
        Gson gson = new Gson();
        return gson.toJson(this);
    }

    /**
     * Same check as the report's isComputeSuccess: true only for status 2, and it throws when meta
     * or status is null.
     */
    public boolean isComputeSuccess() {
        return meta.status == 2;
    }

    public GurobiSolutionMeta getMeta() {
        return meta;
    }

    public void setMeta(GurobiSolutionMeta meta) {
        this.meta = meta;
    }

    public List<GurobiUseVariable> getUseVars() {
        return useVars;
    }

    public void setUseVars(List<GurobiUseVariable> useVars) {
        this.useVars = useVars;
    }

    /**
     * Filled from the top-level SolutionInfo object; stays null if the JSON lacks that key.
     */
    @SerializedName("SolutionInfo")
    private GurobiSolutionMeta meta;

    /**
     * Absent Vars leaves this null, which toReport treats as an empty list.
     */
    @SerializedName("Vars")
    private List<GurobiUseVariable> useVars;


}
