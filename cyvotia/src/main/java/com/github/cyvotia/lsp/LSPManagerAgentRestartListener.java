/*
 * Forwards the agent process restart callback to the shared LSPManager, so files open in editors
 * are reported to the new process.
 */
package com.github.cyvotia.lsp;

import com.github.cyvotia.lang.agent.CopilotAgentProcessStatusListener;
import com.intellij.openapi.diagnostic.Logger;

public class LSPManagerAgentRestartListener implements CopilotAgentProcessStatusListener {
    private static final Logger LOG = Logger.getInstance(LSPManagerAgentRestartListener.class);
    @Override
    public void onAgentProcessRestart() {
        LOG.debug("onAgentProcessRestart");
        LSPManager.getInstance().afterAgentRestart();
    }
}
