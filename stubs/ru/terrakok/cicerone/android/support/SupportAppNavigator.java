// Stand-in for the Cicerone 5 navigation library (ru.terrakok.cicerone, not served by Maven Central):
// applies commands to one activity: fragment screens go into its container with a back-stack entry named by the
// screen key, activity screens are started.
package ru.terrakok.cicerone.android.support;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import java.util.ArrayList;
import ru.terrakok.cicerone.Navigator;
import ru.terrakok.cicerone.Screen;
import ru.terrakok.cicerone.commands.Back;
import ru.terrakok.cicerone.commands.BackTo;
import ru.terrakok.cicerone.commands.Command;
import ru.terrakok.cicerone.commands.Forward;
import ru.terrakok.cicerone.commands.Replace;

/**
 * Applies a router's commands to one activity while keeping a local list of its fragment
 * back-stack names: each batch first runs pending transactions and rereads those names. Forward
 * adds the screen's fragment with an entry, or starts its activity. Replace pops the top entry
 * before adding, replaces the root with no entry when the list is empty, or starts an activity and
 * finishes this one. Back pops or finishes the activity. BackTo pops to the screen's last entry,
 * or to the root for null or an unknown key.
 */
public class SupportAppNavigator implements Navigator {
    protected final FragmentActivity activity;
    protected final FragmentManager fragmentManager;
    protected final int containerId;
    private final ArrayList<String> stack = new ArrayList<>();

    public SupportAppNavigator(FragmentActivity activity, int containerId) {
        this(activity, activity.getSupportFragmentManager(), containerId);
    }

    public SupportAppNavigator(FragmentActivity activity, FragmentManager fragmentManager, int containerId) {
        this.activity = activity;
        this.fragmentManager = fragmentManager;
        this.containerId = containerId;
    }

    @Override
    public void applyCommands(Command[] commands) {
        fragmentManager.executePendingTransactions();
        stack.clear();
        for (int i = 0; i < fragmentManager.getBackStackEntryCount(); i++) {
            stack.add(fragmentManager.getBackStackEntryAt(i).getName());
        }
        for (Command command : commands) {
            if (command instanceof Forward) {
                forward(command, (SupportAppScreen) ((Forward) command).getScreen());
            } else if (command instanceof Replace) {
                replace(command, (SupportAppScreen) ((Replace) command).getScreen());
            } else if (command instanceof BackTo) {
                backTo(((BackTo) command).getScreen());
            } else if (command instanceof Back) {
                back();
            }
        }
    }

    protected void setupFragmentTransaction(Command command, Fragment currentFragment, Fragment nextFragment,
                                            FragmentTransaction fragmentTransaction) {
    }

    protected void activityBack() {
        activity.finish();
    }

    private void forward(Command command, SupportAppScreen screen) {
        Intent intent = screen.getActivityIntent(activity);
        if (intent != null) {
            startActivity(intent);
        } else {
            commitFragment(command, screen, true);
        }
    }

    private void replace(Command command, SupportAppScreen screen) {
        Intent intent = screen.getActivityIntent(activity);
        if (intent != null) {
            startActivity(intent);
            activity.finish();
        } else if (!stack.isEmpty()) {
            fragmentManager.popBackStack();
            stack.remove(stack.size() - 1);
            commitFragment(command, screen, true);
        } else {
            commitFragment(command, screen, false);
        }
    }

    private void back() {
        if (!stack.isEmpty()) {
            fragmentManager.popBackStack();
            stack.remove(stack.size() - 1);
        } else {
            activityBack();
        }
    }

    private void backTo(Screen screen) {
        int index = screen == null ? -1 : stack.lastIndexOf(screen.getScreenKey());
        if (index < 0) {
            if (!stack.isEmpty()) {
                fragmentManager.popBackStack(stack.get(0), FragmentManager.POP_BACK_STACK_INCLUSIVE);
                stack.clear();
            }
            return;
        }
        fragmentManager.popBackStack(screen.getScreenKey(), 0);
        while (stack.size() > index + 1) {
            stack.remove(stack.size() - 1);
        }
    }

    private void commitFragment(Command command, SupportAppScreen screen, boolean addToBackStack) {
        Fragment next = screen.getFragment();
        if (next == null) {
            throw new RuntimeException("Can't create a screen: " + screen.getScreenKey());
        }
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        setupFragmentTransaction(command, fragmentManager.findFragmentById(containerId), next, transaction);
        transaction.replace(containerId, next);
        if (addToBackStack) {
            transaction.addToBackStack(screen.getScreenKey());
            stack.add(screen.getScreenKey());
        }
        transaction.commit();
    }

    private void startActivity(Intent intent) {
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // no activity handles the intent: stay on the current screen
        }
    }
}
