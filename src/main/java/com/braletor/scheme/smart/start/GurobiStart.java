/*
 * Picks, at minimum cost, how many times to use each candidate cutting pattern, so that section
 * demand is met within material stock, by building and solving a Gurobi model. The requirement is
 * validated first. Candidate pattern variables then come from a supplier function, or from
 * createSectionFullSchemeVars when the supplier yields nothing. One demand constraint is added per
 * merged section spec, one stock constraint per material, and the objective is the summed cost per
 * piece. The LP text is captured before optimizing, and the JSON solution is turned into a report.
 * Output schemes are built lazily in a supplier that also disposes the model.
 */
package com.braletor.scheme.smart.start;

import com.braletor.framework.core.exception.ServerException;
import com.braletor.scheme.smart.FileUtil;
import com.braletor.scheme.smart.model.gurobi.GurobiComputeReport;
import com.braletor.scheme.smart.model.gurobi.GurobiContext;
import com.braletor.scheme.smart.model.gurobi.GurobiOutputMessage;
import com.braletor.scheme.smart.model.gurobi.LineMaterialSectionSchemeVariable;
import com.braletor.scheme.smart.model.input.LineMaterialSectionRequire;
import com.braletor.scheme.smart.model.input.LineMaterialSpecTable;
import com.braletor.scheme.smart.model.input.LineSectionItem;
import com.braletor.scheme.smart.model.input.LineSectionItemTable;
import com.braletor.scheme.smart.model.output.LineOutputComputeReport;
import com.braletor.scheme.smart.model.output.LineOutputMaterialSectionScheme;
import com.braletor.scheme.smart.model.output.LineOutputMaterialSectionSchemeTable;

import gurobi.GRB;
import gurobi.GRBEnv;
import gurobi.GRBException;
import gurobi.GRBLinExpr;
import gurobi.GRBModel;

import java.util.List;
import java.util.Optional;
import java.util.function.Function;
import java.util.stream.Collectors;

public class GurobiStart {

    /**
     * Runs with the default candidate set and over-supply allowed. A GRBException reaches the
     * caller as thrown.
     */
    public LineOutputComputeReport computeFromRequire(LineMaterialSectionRequire require) {
        try {
            return computeFromRequireHaveException(require);
        } catch (GRBException grbException) {
            throw grbException;
        }
    }

    // 只解了一次
    private LineOutputComputeReport computeFromRequireHaveException(LineMaterialSectionRequire requireTable) throws GRBException {
        // The supplier always returns empty, so the full default candidate set is used, and demand
        // rows use >=.
        return computeFromRequireHaveException(context -> Optional.empty(), requireTable, true);
    }


    // 选取成本最小的方案组合,满足各个线段的需求和原材料的库存
    private LineOutputComputeReport computeFromRequireHaveException(Function<GurobiContext, Optional<List<LineMaterialSectionSchemeVariable>>> possibleSchemesSupplier,
                                                                    LineMaterialSectionRequire requireTable, boolean allowOverRequire) throws GRBException {
        // 校验需求
        requireTable.validateComplete(error -> new ServerException("需求不合理 %s", error));
        // 声明求解环境
        GRBEnv env = new GRBEnv();
        GRBModel gurobiModel = new GRBModel(env);
        // Constraints are added through this context by name instead of directly on the model.
        GurobiContext gurobiContext = new GurobiContext(gurobiModel);
        // 候选方案
        List<LineMaterialSectionSchemeVariable> possibleSchemes = possibleSchemesSupplier.apply(gurobiContext).orElseGet(() -> LineMaterialSectionSchemeVariable.createSectionFullSchemeVars(gurobiContext, requireTable));
        // 约束目标线段, 相同长度合并后只约束一次
        requireTable.getTargetSectionTable().createCopyFromMergeBySpec().getItems().forEach(requireItem -> {
            // 按照长度和材料进行约和
            GRBLinExpr requireItemExpr = new GRBLinExpr();
            // Each matching item in a pattern adds a term of its amount. A pattern cutting 2
            // pieces of this length adds 2*x, and patterns with no match add nothing.
            possibleSchemes.forEach(gurobiScheme -> {
                // 找到匹配这个的线段
                List<LineSectionItem> useItems = gurobiScheme.getSectionScheme().getSectionTable().getItems().stream().filter(useItem -> useItem.matchSpec(requireItem)).collect(Collectors.toList());
                useItems.forEach(useItem -> requireItemExpr.addTerm(useItem.getAmount(), gurobiScheme.getVariable()));
            });
            String constraintName = String.format("条件 : 长度为:[%s]的需求量是:[%s]", requireItem.getLength(), requireItem.getAmount());
            // 允许超出需求时为大于等于,否则为等于
            char relateLeftAsMain = allowOverRequire ? GRB.GREATER_EQUAL : GRB.EQUAL;
            gurobiContext.modelForConstraint(constraintName, (model, name) -> model.addConstr(requireItemExpr, relateLeftAsMain, requireItem.getAmount(), name));
        });
        // 约束原材料
        requireTable.getMaterialSpecTable().getSpecs().forEach(material -> {
            // 按照材质进行约和
            GRBLinExpr costMaterialExpr = new GRBLinExpr();
            // 找到使用该原材料的方案
            possibleSchemes.stream().filter(schemeVar -> schemeVar.matchMaterialSpec(material)).forEach(schemeVar -> costMaterialExpr.addTerm(1D, schemeVar.getVariable()));
            // 方案使用的原材料数量不超过库存
            String constraintName = String.format("条件 : 原材料:[%s(%s)]的库存是:[%s]", material.getLength(), material.getUnitPrice(), material.getStockAmount());
            // Each use of a pattern takes one piece of its material, so the number of uses is
            // capped by that material's stock.
            gurobiContext.modelForConstraint(constraintName, (model, name) -> model.addConstr(costMaterialExpr, GRB.LESS_EQUAL, material.getStockAmount(), name));
        });
        // 设置最终目标(方案成本最小)
        GRBLinExpr costOriginExpr = new GRBLinExpr();
        // Cost = Σ price per material piece * uses.
        possibleSchemes.forEach(gurobiScheme -> costOriginExpr.addTerm(gurobiScheme.costPricePerMaterial(), gurobiScheme.getVariable()));

        gurobiModel.setObjective(costOriginExpr, GRB.MINIMIZE);

        // Written before optimize, so the text shows the model as built. It is attached to the
        // report below.
        String lpString = FileUtil.getContentFromWriteTempFile(gurobiModel::write);
        try {
            gurobiModel.optimize();
        } catch (GRBException e) {
            throw e;
        }
        String solutionJson = gurobiModel.getJSONSolution();
        GurobiComputeReport computeReport = GurobiOutputMessage.fromJson(solutionJson).toReport();
        computeReport.addLinearProgrammingLanguages(lpString);
        // The model is disposed inside the supplier, only after every scheme has been mapped from
        // it.
        return LineOutputComputeReport.fromGurobiReport(requireTable, computeReport, () -> {
            // 获取出方案
            List<LineOutputMaterialSectionScheme> resultSchemes =
                    possibleSchemes.stream()
                            .map(LineMaterialSectionSchemeVariable::mapperOutputSectionScheme)
                            .filter(LineOutputMaterialSectionScheme::haveNotZeroTimes)
                            .collect(Collectors.toList());
            // 主动释放资源
            gurobiModel.dispose();
            return LineOutputMaterialSectionSchemeTable.createByRequireSchemesThenOptimize(requireTable, resultSchemes);
        });
    }

    /**
     * Example: originLength 6000 and 25 pieces in total give the spec line "6000,25,1". That is
     * one material, stock of 25, unit price 1, so there is one stock piece per required section.
     */
    public LineOutputMaterialSectionSchemeTable computeFromRequire(LineSectionItemTable requireTable, int originLength) {
        // 一种原材料: 长度为 originLength, 库存足够切出每一段, 单价为 1
        LineMaterialSectionRequire require = new LineMaterialSectionRequire();
        require.setTargetSectionTable(requireTable);
        require.setMaterialSpecTable(LineMaterialSpecTable.createFromLine(String.format("%s,%s,1", originLength, requireTable.totalAmountSize())));
        return computeFromRequire(require).getSchemeTable();
    }


}
