// Stand-in for the Zendesk support SDK (zendesk.support.guide, not served by Maven Central): the help centre
// screen. No help centre service is reached from here, so the screen says so.
package zendesk.support.guide;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;
import zendesk.configurations.Configuration;

public class HelpCenterActivity extends Activity {

    public static Builder builder() {
        return new Builder();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        // Shows a fixed message in this stub, unlike the Zendesk help centre, which loads and
        // lists articles.
        text.setText("The help centre is not available.");
        setContentView(text);
    }

    public static class Builder {
        private boolean contactUsButtonVisible = true;
        private boolean conversationsMenuButton = true;
        private boolean categoriesCollapsed;

        public Builder withContactUsButtonVisible(boolean visible) {
            contactUsButtonVisible = visible;
            return this;
        }

        public Builder withShowConversationsMenuButton(boolean show) {
            conversationsMenuButton = show;
            return this;
        }

        public Builder withCategoriesCollapsed(boolean collapsed) {
            categoriesCollapsed = collapsed;
            return this;
        }

        public void show(Context context, Configuration... configs) {
            // The configs argument is ignored in this stub, while Zendesk passes the
            // configurations on to the screens it opens.
            context.startActivity(new Intent(context, HelpCenterActivity.class)
                    .putExtra("contact_us_button_visible", contactUsButtonVisible)
                    .putExtra("conversations_menu_button", conversationsMenuButton)
                    .putExtra("categories_collapsed", categoriesCollapsed));
        }
    }
}
