/*
 * A FileFilter that matches file paths against a pattern in which each '*' stands for a run of
 * characters. The constructor compiles the pattern once into a regex string, and accept() compares
 * each path against it in full.
 */
package org.belvenex.common.io;

import java.io.File;
import java.io.FileFilter;
import java.util.regex.Pattern;

public class VariableFileFilter implements FileFilter {

    private final String regexPath;

    public VariableFileFilter(String path) {
        StringBuilder builder = new StringBuilder();
        int last = 0;
        // Literal text between wildcards is quoted with \Q...\E, and backslashes are turned into
        // '/'. For example, "logs\app*.txt" becomes \Qlogs/app\E, then the wildcard class, then
        // \Q.txt\E.
        for (int separator = path.indexOf("*"); separator >= 0; separator = path.indexOf("*", last)) {
            builder.append("\\Q");
            builder.append(path.substring(last, separator).replace("\\", "/"));
            builder.append("\\E");
            // A wildcard cannot match '/', '.', ':', '*' or several other punctuation characters.
            // So with the example above, "logs/app1.txt" matches but "logs/app.1.txt" and
            // "logs/x/app1.txt" do not.
            builder.append("[^\\Q<>:./\\\"|?*\\E]*?");
            last = separator + 1;
        }
        builder.append("\\Q");
        builder.append(path.substring(last).replace("\\", "/"));
        builder.append("\\E");

        regexPath = builder.toString();
    }

    @Override
    public boolean accept(File f) {
        // Pattern.matches needs the whole path to match, and the path's backslashes are normalized
        // the same way as the pattern's.
        return Pattern.matches(regexPath, f.getPath().replace("\\", "/"));
    }
}
