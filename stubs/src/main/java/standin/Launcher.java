// The stand-in IDE's start (see README): boots the IntelliJ Platform stand-in with the plug-in, opens a project
// folder and files in editors, and prints what came back: the agent's status, its debug/verifyState answer for each
// open file, and the notifications shown. The plug-in's classes are only on the runtime classpath, so they are
// reached by name.
package standin;

import com.intellij.notification.Notifications;
import com.intellij.openapi.application.Application;
import com.intellij.openapi.fileEditor.FileDocumentManager;
import com.intellij.openapi.fileEditor.FileEditorManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.project.ProjectManager;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;

import java.lang.reflect.Method;
import java.nio.file.Path;
import java.util.concurrent.TimeUnit;

import standin.agent.Agent;

public final class Launcher {
    private Launcher() {
    }

    public static void main(String[] args) throws Exception {
        if (args.length == 0) {
            System.err.println("usage: Launcher <project folder> [files in it to open...]");
            System.exit(2);
        }
        if (System.getProperty("cyvotia.agent.command") == null) {
            System.setProperty("cyvotia.agent.command", Agent.commandLine());
        }
        Application app = new Application(false);
        app.getMessageBus().connect().subscribe(Notifications.TOPIC, n ->
                System.out.println("notification: " + n.getType() + " " + n.getTitle() + ": " + n.getContent()));

        LocalFileSystem fs = LocalFileSystem.getInstance();
        Path dir = Path.of(args[0]).toAbsolutePath();
        VirtualFile projectDir = fs.findFileByPath(dir.toString());
        if (projectDir == null) {
            throw new IllegalArgumentException("no folder " + dir);
        }
        Project project = ProjectManager.getInstance().openProject(projectDir);
        Object agent = app.getService(Class.forName("com.github.cyvotia.lang.agent.CopilotAgentProcessService"));
        for (int i = 1; i < args.length; i++) {
            VirtualFile file = fs.findFileByPath(dir.resolve(args[i]).toString());
            if (file == null) {
                throw new IllegalArgumentException("no file " + args[i]);
            }
            FileEditorManager.getInstance(project).openFile(file);

            Object language = call(Class.forName("com.github.cyvotia.lsp.LSPUtil"), null, "findLanguage", project, file);
            var document = FileDocumentManager.getInstance().getDocument(file);
            Object verify = Class.forName("com.github.cyvotia.lang.agent.commands.debug.VerifyStateCommand").getConstructors()[0].newInstance(
                    document.getText(), call(language.getClass(), language, "getVSCodeIdWithFallback"),
                    call(Class.forName("com.github.cyvotia.lsp.LSPUtil"), null, "version", document),
                    call(Class.forName("com.github.cyvotia.lang.agent.lsp.VirtualFileUri"), null, "from", file));
            Object promise = call(agent.getClass(), agent, "executeCommand", verify);
            Object answer = call(promise.getClass(), promise, "blockingGet", 20, TimeUnit.SECONDS);
            System.out.println(args[i] + ": verifyState " + (Boolean.TRUE.equals(call(answer.getClass(), answer, "isValid")) ? "valid" : "INVALID")
                    + " " + call(answer.getClass(), answer, "getMessage"));
        }
        System.out.println("agent running: " + call(agent.getClass(), agent, "isRunning"));
        Object status = app.getService(Class.forName("com.github.cyvotia.status.CopilotStatusService"));
        System.out.println("status: " + call(status.getClass(), status, "getStatus") + " " + call(status.getClass(), status, "getMessage"));
        app.dispose();
        System.exit(0);
    }

    private static Object call(Class<?> cls, Object target, String name, Object... args) throws ReflectiveOperationException {
        for (Class<?> c = cls; c != null; c = c.getSuperclass()) {
            for (Method method : c.getDeclaredMethods()) {
                if (method.getName().equals(name) && method.getParameterCount() == args.length) {
                    method.setAccessible(true);
                    return method.invoke(target, args);
                }
            }
        }
        throw new NoSuchMethodException(cls.getName() + "." + name);
    }
}
