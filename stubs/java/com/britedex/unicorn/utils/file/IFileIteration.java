// Stand-in for the maker's framework class com.britedex.unicorn.utils.file.IFileIteration.
package com.britedex.unicorn.utils.file;

import java.io.File;

/**
 * 目录遍历回调；onFile/onDir 返回 true 时停止遍历
 */
public interface IFileIteration {

    boolean onFile(File file);

    boolean onDir(File dir);

    void onFinish();
}
