/*
 * Runs the command-line entry point end to end on a temporary demand file and checks its printed
 * cutting plan, as well as its rejection of a wrong argument count. The first test redirects
 * System.out into a buffer and parses each scheme line. On each line, the leading number is how
 * many bars use that scheme, and each "= Lcm * k" means k pieces of length L come from one bar.
 * Summing repeats times pieces for each length must give exactly the demand.
 */
package com.braletor.scheme.smart.boot;

import com.braletor.framework.core.exception.BadReqException;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

class MainStartTest {

    @Test
    void printedPlanMeetsEveryDemandExactly(@TempDir Path dir) throws Exception {
        // 1200 is asked on both lines: 8 pieces in all.
        Path file = Files.writeString(dir.resolve("require.txt"), "1200,5,950,3\n1200,3,700,4\n");
        // Keep the real stream so the finally block can restore it even if main throws; otherwise
        // later output would go into the buffer.
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // Autoflush is on, and UTF-8 is used on both sides, so the Chinese 条 in the output decodes
        // back intact in the toString call below.
        System.setOut(new PrintStream(printed, true, StandardCharsets.UTF_8));
        try {
            MainStart.main(new String[]{"text-file", file.toString(), "6000"});
        } finally {
            System.setOut(out);
        }

        Map<Integer, Integer> cut = new TreeMap<>();
        // MULTILINE lets ^ and $ match at each line, so each match is one whole scheme line and
        // group 1 is its repeat count.
        Pattern scheme = Pattern.compile("^\\s*(\\d+) 条 :.*$", Pattern.MULTILINE);
        Pattern item = Pattern.compile("= (\\d+)cm \\* (\\d+)");
        Matcher schemeMatcher = scheme.matcher(printed.toString(StandardCharsets.UTF_8));
        while (schemeMatcher.find()) {
            int repeat = Integer.parseInt(schemeMatcher.group(1));
            Matcher itemMatcher = item.matcher(schemeMatcher.group());
            while (itemMatcher.find()) {
                // Example: a line "2 条 : ... = 1200cm * 2" adds 2 × 2 = 4 pieces of 1200. Merging
                // with Integer::sum adds up the same length across schemes.
                cut.merge(Integer.parseInt(itemMatcher.group(1)), repeat * Integer.parseInt(itemMatcher.group(2)), Integer::sum);
            }
        }
        // Exact equality fails on both overcut and missing pieces; 1200 must total 5 + 3.
        assertEquals(Map.of(700, 4, 950, 3, 1200, 8), cut);
    }

    @Test
    void wrongArgumentCountIsRejected() {
        // Only two arguments are given where main needs three.
        BadReqException error = assertThrows(BadReqException.class, () -> MainStart.main(new String[]{"text-file", "require.txt"}));
        assertTrue(error.getMessage().contains("参数必须是三个"));
    }
}
