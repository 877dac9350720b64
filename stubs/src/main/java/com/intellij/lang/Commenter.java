// Stand-in for the IntelliJ Platform (see README): only what the plug-in and the host need.
package com.intellij.lang;

import org.jetbrains.annotations.Nullable;

public interface Commenter {
    @Nullable String getLineCommentPrefix();

    @Nullable String getBlockCommentPrefix();

    @Nullable String getBlockCommentSuffix();
}
