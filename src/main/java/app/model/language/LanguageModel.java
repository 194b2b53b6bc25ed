/*
 * Immutable value for one entry in a language list: a display name, a selected flag and an image
 * resource id. Equality, hashing and the text form all use these three fields, so two models are
 * equal only when all three match.
 */
package app.model.language;

import kotlin.jvm.internal.Intrinsics;

public final class LanguageModel {
    public final String language;
    public final boolean selected;
    public final int image;

    public final int getImage() {
        return this.image;
    }

    public final String getLanguage() {
        return this.language;
    }

    public final boolean isSelected() {
        return this.selected;
    }

    public LanguageModel(String language, boolean selected, int image) {
        super();
        // Throws NullPointerException right away on a null name, so getLanguage and hashCode can
        // rely on a non-null string.
        Intrinsics.checkNotNullParameter(language, "language");
        this.language = language;
        this.selected = selected;
        this.image = image;
    }

    @Override
    public boolean equals(Object other) {
        if (this != other) {
            if (other instanceof LanguageModel) {
                LanguageModel model = (LanguageModel)other;
                if (Intrinsics.areEqual(this.language, model.language) && this.selected == model.selected && this.image == model.image) {
                    return true;
                }

                return false;
            } else {
                return false;
            }
        } else {
            return true;
        }
    }

    @Override
    public int hashCode() {
        int result = this.language.hashCode();
        result *= 31;
        boolean selected = this.selected;
        int selectedHash;
        // The flag counts as 1 when true and 0 when false, so models that differ only in selected
        // state hash differently.
        if (selected) {
            selectedHash = 1;
        } else {
            selectedHash = selected ? 1 : 0;
        }

        // Folds name, flag and image together as ((nameHash*31)+flag)*31+image, which keeps
        // hashCode consistent with equals.
        return (selectedHash + result) * 31 + Integer.hashCode(this.image);
    }

    @Override
    public String toString() {
        return "AppLanguageModel(language=" + this.language + ", isSelected=" + this.selected + ", image=" + this.image + ")";
    }
}
