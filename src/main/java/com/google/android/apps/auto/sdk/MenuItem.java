package com.google.android.apps.auto.sdk;

/**
 * One entry of the car activity's menu drawer: its title, its type and its icon.
 */
public final class MenuItem {
    private final CharSequence title;
    private final int type;
    private final int iconResId;

    private MenuItem(Builder builder) {
        this.title = builder.title;
        this.type = builder.type;
        this.iconResId = builder.iconResId;
    }

    public CharSequence getTitle() {
        return title;
    }

    public int getType() {
        return type;
    }

    /**
     * 0 when the entry has no icon.
     */
    public int getIconResId() {
        return iconResId;
    }

    public static final class Builder {
        private CharSequence title;
        private int type;
        private int iconResId;

        public Builder setTitle(CharSequence title) {
            this.title = title;
            return this;
        }

        public Builder setType(int type) {
            this.type = type;
            return this;
        }

        public Builder setIconResId(int iconResId) {
            this.iconResId = iconResId;
            return this;
        }

        public MenuItem build() {
            return new MenuItem(this);
        }
    }
}
