/*
 * Static helpers that run fragment transactions on the R.id.fragments_layout container of an
 * activity or parent fragment, or on R.id.dialog_fragment inside a DialogFragment. Most of them
 * push the change onto the back stack under the fragment's getFragmentTag(). The root-clearing
 * methods rely on that, matching back-stack entry names against fragment tags to decide what to
 * pop and remove. The open and add variants differ in three ways: whether the current fragment is
 * replaced or kept underneath, whether a showing fragment with the same tag blocks a duplicate,
 * and whether the commit may run after state is saved.
 */
package ru.fensazo.android.utils.guiutils;

import android.os.Bundle;
import android.util.Log;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import java.util.ArrayList;
import java.util.List;

import ru.fensazo.android.BaseFragment;
import ru.fensazo.android.R;

public class FragmentWorker {
    public static void openFragment(FragmentActivity activity, BaseFragment baseFragment) {
        if (activity != null && baseFragment != null) {
            FragmentManager fragmentManager = activity.getSupportFragmentManager();
            // The cast assumes the fragment currently in the container is a BaseFragment; any
            // other type there throws ClassCastException.
            BaseFragment presentedFragment = (BaseFragment) fragmentManager.findFragmentById(R.id.fragments_layout);
            // Skips the transaction when the showing fragment has the same tag, so the same
            // destination is not stacked twice. For example, a showing tag "news" with a new
            // "news" does nothing, while a new "profile" replaces it.
            if (presentedFragment == null || !presentedFragment.getFragmentTag().equals(baseFragment.getFragmentTag())) {
                FragmentTransaction transaction = fragmentManager
                        .beginTransaction()
                        .replace(R.id.fragments_layout, baseFragment);
                // The back-stack entry is named by the tag, which the openRootFragmentWithClear
                // variants later compare against fragment tags.
                transaction.addToBackStack(baseFragment.getFragmentTag());
                transaction.commit();
            }
        }
    }

    public static void openDialogFragment(DialogFragment parentFragment, BaseFragment baseFragment) {
        Bundle args = baseFragment.getArguments();
        if (args == null) {
            args = new Bundle();
        }
        // Flags the fragment as hosted in a dialog. Existing arguments are kept and the flag is
        // added to them; a new Bundle is created only when there were none.
        args.putBoolean("isDialogFragment", true);
        baseFragment.setArguments(args);
        if (parentFragment != null && baseFragment != null) {
            FragmentManager fragmentManager = parentFragment.getChildFragmentManager();
            FragmentTransaction transaction = fragmentManager
                    .beginTransaction()
                    .add(R.id.dialog_fragment, baseFragment);
            transaction.addToBackStack(baseFragment.getFragmentTag());
            transaction.commit();
        }
    }

    public static void replaceDialogFragment(DialogFragment parentFragment, BaseFragment baseFragment) {
        Bundle args = baseFragment.getArguments();
        if (args == null) {
            args = new Bundle();
        }
        args.putBoolean("isDialogFragment", true);
        baseFragment.setArguments(args);
        if (parentFragment != null && baseFragment != null) {
            FragmentManager fragmentManager = parentFragment.getChildFragmentManager();
            FragmentTransaction transaction = fragmentManager
                    .beginTransaction()
                    .replace(R.id.dialog_fragment, baseFragment);
            transaction.addToBackStack(baseFragment.getFragmentTag());
            transaction.commit();
        }
    }

    public static void removeDialogFragment(DialogFragment parentFragment, BaseFragment baseFragment) {
        if (parentFragment != null && baseFragment != null) {
            FragmentManager fragmentManager = parentFragment.getChildFragmentManager();
            // The removal is not added to the back stack, so Back cannot bring the fragment back.
            fragmentManager.beginTransaction()
                    .remove(baseFragment)
                    .commit();
        }
    }

    public static void removeFragment(FragmentActivity activity, BaseFragment baseFragment) {
        if (activity != null && baseFragment != null) {
            FragmentManager fragmentManager = activity.getSupportFragmentManager();
            fragmentManager.beginTransaction()
                    .remove(baseFragment)
                    .commitAllowingStateLoss();
        }
    }

    public static void addFragment(FragmentActivity activity, BaseFragment baseFragment) {
        if (activity != null && baseFragment != null) {
            // Any exception in the lookup or transaction is caught and discarded, so a failed add
            // leaves the container unchanged and logs nothing.
            try {
                FragmentManager fragmentManager = activity.getSupportFragmentManager();
                BaseFragment presentedFragment = (BaseFragment) fragmentManager.findFragmentById(R.id.fragments_layout);
                if (presentedFragment == null || !presentedFragment.getFragmentTag().equals(baseFragment.getFragmentTag())) {
                    FragmentTransaction transaction = fragmentManager
                            .beginTransaction()
                            .add(R.id.fragments_layout, baseFragment);
                    transaction.addToBackStack(baseFragment.getFragmentTag());
                    transaction.commit();
                }
            }catch(Exception e){
            }
        }
    }

    public static void addFragment(Fragment baseFragment, BaseFragment baseInternalFragment) {
        if (baseFragment != null && baseInternalFragment != null) {
            try {
                // Uses the parent fragment's child manager, so the R.id.fragments_layout container
                // must sit inside that fragment's view.
                FragmentManager fragmentManager = baseFragment.getChildFragmentManager();
                BaseFragment presentedFragment = (BaseFragment) fragmentManager.findFragmentById(R.id.fragments_layout);
                if (presentedFragment == null || !presentedFragment.getFragmentTag().equals(baseInternalFragment.getFragmentTag())) {
                    FragmentTransaction transaction = fragmentManager
                            .beginTransaction()
                            .add(R.id.fragments_layout, baseInternalFragment);
                    transaction.addToBackStack(baseInternalFragment.getFragmentTag());
                    transaction.commit();
                }
            }catch(Exception e){
                e.printStackTrace();
            }
        }
    }

    public static void addFragmentAllowStateLoss(Fragment baseFragment, BaseFragment baseInternalFragment) {
        if (baseFragment != null && baseInternalFragment != null) {
            try {
                FragmentManager fragmentManager = baseFragment.getChildFragmentManager();
                BaseFragment presentedFragment = (BaseFragment) fragmentManager.findFragmentById(R.id.fragments_layout);
                if (presentedFragment == null || !presentedFragment.getFragmentTag().equals(baseInternalFragment.getFragmentTag())) {
                    FragmentTransaction transaction = fragmentManager
                            .beginTransaction()
                            .add(R.id.fragments_layout, baseInternalFragment);
                    transaction.addToBackStack(baseInternalFragment.getFragmentTag());
                    // Same as the fragment overload of addFragment except for the commit, which is
                    // allowed after the parent's state is saved.
                    transaction.commitAllowingStateLoss();
                }
            }catch(Exception e){
                e.printStackTrace();
            }
        }
    }

    public static void addFragmentDubAllowed(Fragment baseFragment, BaseFragment baseInternalFragment) {
        if (baseFragment != null && baseInternalFragment != null) {
            try {
                FragmentManager fragmentManager = baseFragment.getChildFragmentManager();
                BaseFragment presentedFragment = (BaseFragment) fragmentManager.findFragmentById(R.id.fragments_layout);
                // There is no tag check, so the same fragment can be stacked repeatedly. This
                // overload also fades the transition with the alpha animations.
                FragmentTransaction transaction = fragmentManager
                        .beginTransaction()
                        .setCustomAnimations(R.anim.alpha_fade_in, R.anim.alpha_fade_out)
                        .add(R.id.fragments_layout, baseInternalFragment);
                transaction.addToBackStack(baseInternalFragment.getFragmentTag());
                transaction.commit();
            }catch(Exception e){
                e.printStackTrace();
            }
        }
    }

    public static void addFragmentDubAllowed(FragmentActivity activity, BaseFragment baseInternalFragment) {
        if (activity != null && baseInternalFragment != null) {
            try {
                FragmentManager fragmentManager = activity.getSupportFragmentManager();
                BaseFragment presentedFragment = (BaseFragment) fragmentManager.findFragmentById(R.id.fragments_layout);
                // Like the fragment overload, but it uses the activity's manager and has no fade
                // animations.
                FragmentTransaction transaction = fragmentManager
                        .beginTransaction()
                        .add(R.id.fragments_layout, baseInternalFragment);
                transaction.addToBackStack(baseInternalFragment.getFragmentTag());
                transaction.commit();
            }catch(Exception e){
                e.printStackTrace();
            }
        }
    }

    public static void replaceFragment(FragmentActivity activity, BaseFragment baseFragment) {
        if (activity != null && baseFragment != null) {
            FragmentManager fragmentManager = activity.getSupportFragmentManager();
            // Unlike openFragment, this replaces unconditionally, even when the showing fragment
            // has the same tag.
            FragmentTransaction transaction = fragmentManager
                    .beginTransaction()
                    .replace(R.id.fragments_layout, baseFragment);
            transaction.addToBackStack(baseFragment.getFragmentTag());
            transaction.commit();
        }
    }

    public static void openFragment(DialogFragment parentFragment, BaseFragment baseFragment) {
        if (parentFragment != null && baseFragment != null) {
            FragmentManager fragmentManager = parentFragment.getChildFragmentManager();
            // Identical in effect to replaceFragment for a DialogFragment parent: an unconditional
            // replace in the child R.id.fragments_layout.
            FragmentTransaction transaction = fragmentManager
                    .beginTransaction()
                    .replace(R.id.fragments_layout, baseFragment);
            transaction.addToBackStack(baseFragment.getFragmentTag());
            transaction.commit();
        }
    }

    public static void replaceFragment(DialogFragment parentFragment, BaseFragment baseFragment) {
        if (parentFragment != null && baseFragment != null) {
            FragmentManager fragmentManager = parentFragment.getChildFragmentManager();
            FragmentTransaction transaction = fragmentManager
                    .beginTransaction()
                    .replace(R.id.fragments_layout, baseFragment);
            transaction.addToBackStack(baseFragment.getFragmentTag());
            transaction.commit();
        }
    }

    public static void openRootFragmentWithClear(DialogFragment parentFragment, BaseFragment baseFragment) {
        if (parentFragment != null && baseFragment != null) {
            FragmentManager fragmentManager = parentFragment.getChildFragmentManager();
            // Each attached child fragment triggers one immediate back-stack pop, which runs
            // synchronously, plus a queued remove. Both happen before the new root's replace is
            // queued.
            for (Fragment fragment : fragmentManager.getFragments()) {
                fragmentManager.popBackStackImmediate();
                fragmentManager.beginTransaction().remove(fragment).commit();
            }
            FragmentTransaction transaction = fragmentManager
                    .beginTransaction()
                    .replace(R.id.fragments_layout, baseFragment);
            transaction.addToBackStack(baseFragment.getFragmentTag());
            transaction.commit();
        }
    }

    public static void openRootFragmentWithClear(FragmentActivity activity, BaseFragment baseFragment) {
        if (activity != null && baseFragment != null) {
            FragmentManager fragmentManager = activity.getSupportFragmentManager();
            // For each back-stack entry name, collects every BaseFragment whose tag equals it. The
            // contains check stops a fragment matched by two same-named entries from being counted
            // twice; for example, entries "home", "list", "home" with fragments tagged home and
            // list collect two fragments.
            List<Fragment> removedList = new ArrayList<>();
            for (int i = 0; i < fragmentManager.getBackStackEntryCount(); i++) {
                for (Fragment fragment : fragmentManager.getFragments()) {
                    if ((fragmentManager.getBackStackEntryAt(i).getName() != null) && (fragment instanceof BaseFragment)) {
                        BaseFragment baseFragmentInternal = (BaseFragment) fragment;
                        if ((baseFragmentInternal.getFragmentTag() != null) && (fragmentManager.getBackStackEntryAt(i).getName().equals(baseFragmentInternal.getFragmentTag())) && !removedList.contains(fragment)) {
                            Log.e("fragmentType", fragment.getClass().getName());
                            removedList.add(fragment);
                        }
                    }
                }
            }
            // One pop per collected fragment. popBackStack only enqueues the pop, so the pops, the
            // removals and the replace below run later in the order they were queued.
            for (Fragment fragment : removedList) {
                fragmentManager.popBackStack();
                fragmentManager.beginTransaction().remove(fragment).commit();
            }
            // The new root also goes on the back stack under its tag, so a later clear finds and
            // removes it the same way.
            FragmentTransaction transaction = fragmentManager
                    .beginTransaction()
                    .replace(R.id.fragments_layout, baseFragment);
            transaction.addToBackStack(baseFragment.getFragmentTag());
            transaction.commit();
        }
    }


    // for a fragment nested inside another fragment
    public static void openRootFragmentWithClear(Fragment baseFragmentParent, BaseFragment baseFragment) {
        if (baseFragmentParent != null && baseFragment != null) {
            // Works on the parent fragment's child manager; otherwise the matching and clearing
            // follow the activity overload step for step.
            FragmentManager fragmentManager = baseFragmentParent.getChildFragmentManager();
            List<Fragment> removedList = new ArrayList<>();
            for (int i = 0; i < fragmentManager.getBackStackEntryCount(); i++) {
                for (Fragment fragment : fragmentManager.getFragments()) {
                    if ((fragmentManager.getBackStackEntryAt(i).getName() != null) && (fragment instanceof BaseFragment)) {
                        BaseFragment baseFragmentInternal = (BaseFragment) fragment;
                        if ((baseFragmentInternal.getFragmentTag() != null) && fragmentManager.getBackStackEntryAt(i).getName().equals(baseFragmentInternal.getFragmentTag()) && !removedList.contains(fragment)) {
                            Log.e("fragmentType", fragment.getClass().getName());
                            removedList.add(fragment);
                        }
                    }
                }
            }
            for (Fragment fragment : removedList) {
                fragmentManager.popBackStack();
                fragmentManager.beginTransaction().remove(fragment).commit();
            }
            FragmentTransaction transaction = fragmentManager
                    .beginTransaction()
                    .replace(R.id.fragments_layout, baseFragment);
            transaction.addToBackStack(baseFragment.getFragmentTag());
            transaction.commit();
        }
    }

    public static void openRootFragment(FragmentActivity activity, BaseFragment baseFragment) {
        if (activity != null && baseFragment != null) {
            FragmentManager fragmentManager = activity.getSupportFragmentManager();
            // Every attached fragment is cast to BaseFragment, so a fragment of another type in
            // this manager throws ClassCastException.
            List<Fragment> fragments = fragmentManager.getFragments();
            boolean isRootAdded = false;
            for (Fragment fragment : fragments) {
                BaseFragment baseFragmentInternal = (BaseFragment) fragment;
                // A fragment whose tag equals the new root's tag is left in place and marks the
                // root as present. Every other fragment gets one immediate pop and a queued
                // removal.
                if (baseFragment.getFragmentTag().equals(baseFragmentInternal.getFragmentTag())) {
                    isRootAdded = true;
                } else {
                    fragmentManager.popBackStackImmediate();
                    fragmentManager.beginTransaction().remove(fragment).commit();
                }
            }
            // The new root is placed only when no fragment already carried its tag; otherwise the
            // existing instance stays and baseFragment is not used.
            if (!isRootAdded) {
                FragmentTransaction transaction = fragmentManager
                        .beginTransaction()
                        .replace(R.id.fragments_layout, baseFragment);
                transaction.addToBackStack(baseFragment.getFragmentTag());
                transaction.commit();
            }
        }
    }
}
