/*
 * Command-line entry that reads a requirement from a text file and prints the scheme table
 * GurobiStart computes for it. main checks the arguments and dispatches. executeFromText reads the
 * lines, builds the requirement table and passes it to the solver with the given length, then
 * prints the whole table followed by one short line per scheme.
 */
package com.braletor.scheme.smart.boot;

import com.braletor.framework.core.exception.BadReqException;
import com.braletor.framework.core.exception.HandleIOException;
import com.braletor.framework.core.status.Status;
import com.braletor.framework.util.asserts.AssertUtil;
import com.braletor.scheme.smart.model.input.LineSectionItemTable;
import com.braletor.scheme.smart.model.output.LineOutputMaterialSectionScheme;
import com.braletor.scheme.smart.model.output.LineOutputMaterialSectionSchemeTable;
import com.braletor.scheme.smart.start.GurobiStart;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.io.IOUtils;

public class MainStart {

    public static void main(String[] args) {
        Arrays.stream(args).forEach(arg -> System.out.printf("收到参数:%s%n", arg));
        // Exactly three arguments: a mode, a file path and an integer length, for example
        // text-file req.txt 6000; any other count fails as a bad request.
        AssertUtil.assertNoBadReq(args.length == 3, Status.BadReq.illParam, "参数必须是三个");
        if ("text-file".equals(args[0])) {
            // Integer.parseInt throws NumberFormatException if the third argument is not a whole
            // number.
            int length = Integer.parseInt(args[2]);
            executeFromText(args[1], length);
        } else {
            // Only the text-file mode exists; any other first argument is rejected and carried in
            // the exception.
            throw new BadReqException(Status.BadReq.illParam, "", args[0]);
        }
    }


    public static List<String> readFileLines(File file) {
        // FileReader decodes with the platform default charset, and try-with-resources closes it
        // on both paths; an IOException is rethrown wrapped together with the file.
        try (FileReader reader = new FileReader(file)) {
            return IOUtils.readLines(reader);
        } catch (IOException ex) {
            throw new HandleIOException(ex, "文件内容:[%s]失败", file);
        }
    }

    public static void executeFromText(String path, int originLength) {
        List<String> requireLines = readFileLines(new File(path));
        // Each line of the file becomes one array element, in file order.
        LineSectionItemTable requireTable = LineSectionItemTable.createFromLines(requireLines.toArray(new String[0]));
        GurobiStart gurobiStart = new GurobiStart();
        LineOutputMaterialSectionSchemeTable resultTable = gurobiStart.computeFromRequire(requireTable, originLength);
        System.out.println(resultTable);
        resultTable.getSectionSchemes().stream()
                .map(LineOutputMaterialSectionScheme::simpleShow)
                .forEach(System.out::println);
    }

}
