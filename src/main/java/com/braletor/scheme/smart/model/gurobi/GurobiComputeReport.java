/*
 * Serializable summary of one solver run, holding solution meta, the variables kept from the
 * solution and a list of LP texts. It is built from a GurobiOutputMessage through toReport or read
 * back with fromJson. Gson maps its fields by their Java names in both directions.
 */
package com.braletor.scheme.smart.model.gurobi;

import com.google.gson.Gson;
import com.braletor.framework.util.asserts.AssertUtil;

import java.util.ArrayList;
import java.util.List;

public class GurobiComputeReport {


    /**
     * Null until set; isComputeSuccess dereferences it, so a report without meta throws there.
     */
    private GurobiSolutionMeta meta;

    private List<GurobiUseVariable> usefulVariable;

    /**
     * Stays null until the first addLinearProgrammingLanguages call, and Gson leaves null fields
     * out of toJson output.
     */
    private List<String> linearProgrammingLanguages;

    public static GurobiComputeReport fromJson(String json) {
        AssertUtil.assertMethodRequire(json, "jsonString");
        Gson gson = new Gson();
        return gson.fromJson(json, GurobiComputeReport.class);
    }

    public String toJson() {
        Gson gson = new Gson();
        return gson.toJson(this);
    }

    public void addLinearProgrammingLanguages(String text) {
        // Reuses the existing list when there is one, so repeated calls append in call order; a
        // list given through the setter is the one appended to.
        List<String> languages = linearProgrammingLanguages == null ? new ArrayList<>() : linearProgrammingLanguages;
        languages.add(text);
        this.linearProgrammingLanguages = languages;
    }


    /**
     * Plain copy of run status, runtime and work, filled by
     * GurobiOutputMessage.GurobiSolutionMeta.toReportMeta.
     */
    public static class GurobiSolutionMeta {
        private Integer status;

        private Double costTime;

        private Double workAmount;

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

    /**
     * Counts and name lists of a model's variables and constraints, as boxed values that stay null
     * until set.
     */
    public static class ComputeScale {
        private Integer variableSize;

        private Integer constraintSize;

        private List<String> variableNames;

        private List<String> constraintNames;

        public Integer getVariableSize() {
            return variableSize;
        }

        public void setVariableSize(Integer variableSize) {
            this.variableSize = variableSize;
        }

        public Integer getConstraintSize() {
            return constraintSize;
        }

        public void setConstraintSize(Integer constraintSize) {
            this.constraintSize = constraintSize;
        }

        public List<String> getVariableNames() {
            return variableNames;
        }

        public void setVariableNames(List<String> variableNames) {
            this.variableNames = variableNames;
        }

        public List<String> getConstraintNames() {
            return constraintNames;
        }

        public void setConstraintNames(List<String> constraintNames) {
            this.constraintNames = constraintNames;
        }
    }

    /**
     * Same fields as GurobiUseVariable, but the report's usefulVariable list holds
     * GurobiUseVariable, not this type.
     */
    public static class GurobiUseVar {

        private String title;

        private Long value;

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
     * One solved variable: its model name, such as x3 as generated by GurobiContext, and its value
     * as a whole number.
     */
    public static class GurobiUseVariable {

        private String title;

        private Long value;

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
     * Unboxes status and compares it with 2; a null meta or a null status throws
     * NullPointerException instead of returning false.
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

    public List<GurobiUseVariable> getUsefulVariable() {
        return usefulVariable;
    }

    public void setUsefulVariable(List<GurobiUseVariable> usefulVariable) {
        this.usefulVariable = usefulVariable;
    }

    public List<String> getLinearProgrammingLanguages() {
        return linearProgrammingLanguages;
    }

    public void setLinearProgrammingLanguages(List<String> linearProgrammingLanguages) {
        this.linearProgrammingLanguages = linearProgrammingLanguages;
    }
}
