package ru.fensazo.android.main.categories;

/**
 * First screen of the interest picker shown after sign-in: the two preset interest sets, with a
 * link to the full category list. It is the presets screen, with its layout and bindings.
 */
public class LoginMainCategoriesFragment extends LoginCategoriesPresetsFragment {
}
