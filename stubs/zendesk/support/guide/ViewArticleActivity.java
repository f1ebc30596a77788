// Stand-in for the Zendesk support SDK (zendesk.support.guide, not served by Maven Central): the settings of the
// article screen that the help centre opens.
package zendesk.support.guide;

import zendesk.configurations.Configuration;

public class ViewArticleActivity {

    public static Builder builder() {
        return new Builder();
    }

    public static class Builder {
        private boolean contactUsButtonVisible = true;

        public Builder withContactUsButtonVisible(boolean visible) {
            contactUsButtonVisible = visible;
            return this;
        }

        public Configuration config() {
            boolean visible = contactUsButtonVisible;
            return new ArticleConfiguration(visible);
        }
    }

    static final class ArticleConfiguration implements Configuration {
        final boolean contactUsButtonVisible;

        ArticleConfiguration(boolean contactUsButtonVisible) {
            this.contactUsButtonVisible = contactUsButtonVisible;
        }
    }
}
