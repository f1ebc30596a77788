/*
 * A report lists issues identified by integer codes; Severity ranks four levels from Info to
 * Fatal.
 */
package fingerprint.core;

import java.util.Collection;

public interface FingerprintReport {

    enum Severity {
        Info,
        Warning,
        Critical,
        Fatal
    }

    Collection<Issue> getIssues();

    interface Issue {

        int getCode();

    }

}
