// Stand-in for the IntelliJ Platform (see README).
package com.intellij.lang;

import org.jetbrains.annotations.Nullable;

public interface Commenter {
    @Nullable String getLineCommentPrefix();

    @Nullable String getBlockCommentPrefix();

    @Nullable String getBlockCommentSuffix();
}
