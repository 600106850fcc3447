// Stand-in for the maker's framework class com.britedex.unicorn.utils.file.DirOperator.
package com.britedex.unicorn.utils.file;

import java.io.File;

/**
 * 遍历目录（含子目录）中的文件，结束时调用 onFinish
 */
public class DirOperator {
    private final File mDir;
    private final IFileIteration mIteration;

    public DirOperator(File dir, IFileIteration iteration) {
        mDir = dir;
        mIteration = iteration;
    }

    public void iteration() {
        iterate(mDir);
        mIteration.onFinish();
    }

    private boolean iterate(File dir) {
        File[] files = dir == null ? null : dir.listFiles();
        if (files == null) {
            return false;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                if (mIteration.onDir(file) || iterate(file)) {
                    return true;
                }
            } else if (mIteration.onFile(file)) {
                return true;
            }
        }
        return false;
    }
}
