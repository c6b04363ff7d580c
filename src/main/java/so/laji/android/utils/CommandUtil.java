package so.laji.android.utils;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 * 执行命令行命令
 */
public class CommandUtil {

    /**
     * 依次执行每条命令, 返回它们输出的各行; 出错时返回 null
     */
    public static List<String> execute(String... commands) {
        List<String> lines = new ArrayList<String>();
        try {
            for (String command : commands) {
                Process process = Runtime.getRuntime().exec(command.trim());
                BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
                String line;
                while ((line = reader.readLine()) != null) {
                    lines.add(line);
                }
                reader.close();
                process.waitFor();
            }
        } catch (Exception e) {
            return null;
        }
        return lines;
    }
}
