/*
 * Solves a cutting-stock problem for a single material by column generation with CPLEX. A master
 * linear model (mainModel) starts with one cutting pattern per target section, and each pattern's
 * repeat variable covers that section's demand row. An integer pricing model (finder) is a
 * knapsack over section counts bounded by the material length. Each loop round it takes the
 * master's duals and looks for a pattern with negative reduced cost, then adds that pattern to the
 * master as a new column. When no such pattern is left, every repeat variable is made integer, the
 * master is solved again, and repeat counts that round to a positive number become output schemes.
 */
package com.braletor.scheme.smart.start;

import com.braletor.framework.util.asserts.AssertUtil;
import com.braletor.scheme.smart.FileUtil;
import com.braletor.scheme.smart.model.cplex.LineMaterialSingleSchemeVariable;
import com.braletor.scheme.smart.model.input.LineMaterialSectionRequire;
import com.braletor.scheme.smart.model.input.LineMaterialSectionScheme;
import com.braletor.scheme.smart.model.input.LineMaterialSpec;
import com.braletor.scheme.smart.model.input.LineSectionItem;
import com.braletor.scheme.smart.model.output.LineOutputComputeReport;
import com.braletor.scheme.smart.model.output.LineOutputMaterialSectionScheme;
import com.braletor.scheme.smart.model.output.LineOutputMaterialSectionSchemeTable;

import ilog.concert.IloColumn;
import ilog.concert.IloConversion;
import ilog.concert.IloLinearNumExpr;
import ilog.concert.IloNumVar;
import ilog.concert.IloNumVarType;
import ilog.concert.IloObjective;
import ilog.concert.IloRange;
import ilog.cplex.IloCplex;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

public class CplexStart {

    /**
     * Precondition: the spec table holds exactly one material. The section list returned by
     * getItems is sorted in place, longest first. That order fixes the index of every demand row,
     * pricing variable and target length used below.
     */
    public LineOutputComputeReport computeFromRequireHaveException(LineMaterialSectionRequire requireTable) throws IloCplex.UnknownObjectException {
        List<LineMaterialSpec> specs = requireTable.getMaterialSpecTable().getSpecs();
        AssertUtil.assertSupport(specs.size() == 1, "暂时只支持一种材料");
        LineMaterialSpec materialSpec = specs.get(0);
        int materialLength = materialSpec.getLength();
        IloCplex mainModel = new IloCplex();
        IloObjective mainMinTarget = mainModel.addMinimize();
        LineMaterialSectionScheme emptySingleScheme = LineMaterialSectionScheme.createEmptyItemScheme(materialLength);
        List<LineSectionItem> targetSections = requireTable.getTargetSectionTable().getItems();
        // 从长度大的开始
        targetSections.sort(LineSectionItem.sorterByLengthAmount().reversed());
        List<LineMaterialSingleSchemeVariable> singleSchemes = targetSections.stream().map(section -> {
            // One demand row per section, amount <= Σ coefficient*repeat. The repeat variables
            // enter these rows through their columns.
            IloRange variableRange = mainModel.addRange(section.getAmount(), Double.MAX_VALUE);
            LineSectionItem basicSection = section.createCopyByTargetLengthLimit(materialLength);
            IloColumn targetVariableLink = mainModel.column(mainMinTarget, 1D);
            // The pattern's own row coefficient is its basic section's amount. With a demand of 10
            // and an amount of 3, the LP needs repeat >= 10/3 ≈ 3.33.
            IloColumn boundVariableLink = mainModel.column(variableRange, basicSection.getAmount());
            IloColumn variableProxy = targetVariableLink.and(boundVariableLink);
            // Creating the variable from the linked column puts it into the objective with cost 1
            // and into its demand row in one step.
            IloNumVar repeatVariable = mainModel.numVar(variableProxy, 0, Double.MAX_VALUE);
            LineMaterialSectionScheme singleScheme = emptySingleScheme.createCopyFromAddSectionResizeTargetOrRetain(basicSection, false);
            return new LineMaterialSingleSchemeVariable(mainModel, repeatVariable, variableRange, singleScheme, materialSpec);
        }).collect(Collectors.toList());
        mainModel.setParam(IloCplex.Param.RootAlgorithm, IloCplex.Algorithm.Primal);

        IloCplex finder = new IloCplex();
        IloObjective finderMinTarget = finder.addMinimize();
        // One integer count per target section, in the same order as the sorted sections and the
        // demand rows.
        IloNumVar[] sectionAmountVariablesOfSingleScheme = finder.numVarArray(targetSections.size(), 0, Double.MAX_VALUE, IloNumVarType.Int);
        int[] targetLengths = targetSections.stream().map(LineSectionItem::getLength).mapToInt(Integer::intValue).toArray();
        IloLinearNumExpr moreSchemeVariable = finder.scalProd(targetLengths, sectionAmountVariablesOfSingleScheme);
        // Knapsack bound: Σ length_i*count_i <= materialLength, so each priced pattern fits on one
        // piece of stock.
        finder.addRange(-Double.MAX_VALUE, moreSchemeVariable, materialLength);
        // 需求约束只有初始方案的那些, 新方案只在其中加系数
        IloRange[] sectionRepeatRanges = singleSchemes.stream().map(LineMaterialSingleSchemeVariable::getRepeatVariableRange)
                .collect(Collectors.toList()).toArray(new IloRange[]{});
        // The only way out of this loop is the return taken when pricing finds no improving
        // pattern.
        while (true) {
            mainModel.solve();
            // 获取各线段需求约束的对偶值,用于计算单个方案的reducedCost
            // The duals come back in targetSections order, which matches the index order of the
            // pricing variables.
            double[] sectionDuals = mainModel.getDuals(sectionRepeatRanges);
            IloLinearNumExpr finderMoreSchemeVariables = finder.scalProd(sectionAmountVariablesOfSingleScheme, sectionDuals);
            // 计算最小的reducedCost(检验数): 1 - Σ 对偶值*线段数量
            finderMinTarget.setExpr(finder.diff(1D, finderMoreSchemeVariables));
            finder.solve();
            FileUtil.getContentFromWriteTempFile(finder::exportModel);
            // The small tolerance keeps floating-point noise near zero from adding patterns
            // without end.
            if (finder.getObjValue() > -1E-6) {
                // 没有检验数小于0的方案
                String lpl = FileUtil.getContentFromWriteTempFile(mainModel::exportModel);
                System.out.println(lpl);
                // 将重复次数变量转为整数
                singleSchemes.forEach(singleScheme -> {
                    // Every pattern's repeat variable is made integer here, the starting ones and
                    // those added by pricing.
                    IloConversion conversionLink = mainModel.conversion(singleScheme.getRepeatVariable(), IloNumVarType.Int);
                    mainModel.add(conversionLink);
                });
                // success is whether the integer re-solve found a solution. It is passed on to the
                // report unchanged.
                boolean success = mainModel.solve();
                // Values come back in singleSchemes order, so index i maps to pattern i, priced
                // patterns included.
                double[] repeatTimes = mainModel.getValues(singleSchemes.stream().map(LineMaterialSingleSchemeVariable::getRepeatVariable).toArray(IloNumVar[]::new));
                List<LineOutputMaterialSectionScheme> resultSchemes = new ArrayList<>();
                for (int i = 0; i < repeatTimes.length; i++) {
                    // Rounding absorbs solver noise, so 2.9999999 becomes 3. Patterns used zero
                    // times are dropped.
                    int times = (int) Math.round(repeatTimes[i]);
                    if (times > 0) {
                        resultSchemes.add(LineOutputMaterialSectionScheme.createByFields(materialSpec, singleSchemes.get(i).getSectionScheme(), times));
                    }
                }
                finder.end();
                mainModel.end();
                LineOutputComputeReport report = new LineOutputComputeReport();
                report.setSuccess(success);
                report.setRequireTable(requireTable);
                report.setSchemeTable(LineOutputMaterialSectionSchemeTable.createByRequireSchemesThenOptimize(requireTable, resultSchemes));
                return report;
            }
            // Counts of the improving pattern, one per target section.
            double[] sectionAmountsOfSingleScheme = finder.getValues(sectionAmountVariablesOfSingleScheme);
            // 构造新方案对应的列
            IloColumn targetLink = mainModel.column(mainMinTarget, 1D);
            LineMaterialSectionScheme moreScheme = emptySingleScheme;
            for (int i = 0; i < sectionAmountsOfSingleScheme.length; i++) {
                // i runs only over the target sections, so get(i) is always one of the starting
                // patterns, the ones that own demand rows.
                IloRange sectionRange = singleSchemes.get(i).getRepeatVariableRange();
                IloColumn sectionLink = mainModel.column(sectionRange, sectionAmountsOfSingleScheme[i]);
                targetLink.and(sectionLink);
                int sectionAmount = (int) Math.round(sectionAmountsOfSingleScheme[i]);
                // A section is added to the pattern record only when its rounded count is above
                // zero.
                moreScheme = moreScheme.createCopyFromAddSectionResizeTargetOrRetainIfRequire(sectionAmount > 0, new LineSectionItem(targetLengths[i], sectionAmount), false);
            }
            // The new repeat variable costs 1 in the objective and carries the priced counts in
            // each demand row.
            IloNumVar moreRepeatVariable = mainModel.numVar(targetLink, 0, Double.MAX_VALUE);
            // 新方案没有自己的需求约束
            singleSchemes.add(new LineMaterialSingleSchemeVariable(mainModel, moreRepeatVariable, null, moreScheme, materialSpec));
        }
    }


}
