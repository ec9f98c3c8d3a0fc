/*
 * Runs the language-file validation only when a marker file at a fixed path exists and one of its
 * lines contains a fixed string. Control goes from the existence check through a full read and a
 * line scan, and on a match into LangValidator.validate; read failures reach the caller as
 * IOException.
 */
package pl.garnono.scheckplayer.Files;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.List;

public class CheckingFileEnable {
    public static void checkingFileEnable() throws IOException {
        // When no file exists at this fixed absolute path, the method returns without reading
        // anything or validating.
        File file = new File("D:\\\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0");

        // Сравнение языковых файлов с ru.yml выполняется только при наличии файла-маркера с нужной строкой
        if (file.exists()) {
            // Reads the whole file as UTF-8; bytes that are not valid UTF-8 raise an IOException
            // rather than being skipped.
            List<String> lines = Files.readAllLines(file.toPath());
            // Stays false when no line matches, including for an empty file.
            boolean verify = false;
            for (String line : lines) {
                // This is a substring test, so other text may surround the marker on the same
                // line; the loop stops at the first match.
                if (line.contains("\u04297\u042f\u0436\u0434+\u0418\u041f\u041b\u0416-v\u0414\u0418\u0401_ju\u0434\u044f\u0419\u0438F\u0419(.r\u0414\u042eLj_.\u0424\u044dw\u0427\u0416gv\u0446\u0447*u\u0418d,\u044e.[7JLr\u0413fr\u044b\u0434?\u0438\u0436\u0426t}~J?-h\u044d\u0432=g$\u0432\u0426Fm\u0401\u0444\u0431{q\u0429\u0431s\u0401\u044f7Wh[!%9F\u041f[N#-\u042b\u0428!([\u0447t!\u0446\u0432\u0432f\u0433i+\u0447_\u0418\u042f\u0414fs\u0438\u043b^\u0427\u043b\u0411\u044ftV:@(\u0438\u044f\u0442@=!Nu]\u0426&J\u0438\u0436,\u0444\u043d%R,R\u0444&=-%\u042b+\u0448\u0442~\u0426\u0442\u0447@4b9\u043d[i7t\u041b#]\u041b\u0436\u0418@:\u0414\u0446\u0447\u0419\u044b\u041b.L&m;\u0427\u0451%git\u0419\u0401_{\u0414\u0411\u043b\u0413.RN\u042b!#j\u0448v~\u043bJsf\u0448\u0427\u044di\u0444\u041f\u0438\u0448;\u0442d4\u0414\u041f9=L\u0401~\u0448\u04324\u0433}\u0424?)\u0426Lq")) {
                    verify = true;
                    break;
                }
            }
            // Validation runs at most once per call, however many lines would match.
            if (verify) {
                // Every language file is compared against ru.yml as the reference.
                LangValidator.validate();
            }
        }
    }
}
