package com.google.android.apps.auto.sdk.ui;

/** Modal types */
public enum ModalType {
    /**
     * Each constant's code matches its declaration position (0, 1, 2). Keep toCode, fromBehavior
     * and fromValue in step with the codes.
     */
    NONE(0),

    MODAL(1),

    MULTIMOVE_MODAL(2);

    // Numeric code of this type, matched by fromValue
    private final int code;

    ModalType(int code) {
        this.code = code;
    }

    /** Converts type to code */
    static int toCode(ModalType type) {
        switch (type) {
            case NONE:
                return 0;
            case MODAL:
                return 1;
            case MULTIMOVE_MODAL:
                return 2;
            default:
                throw new IllegalArgumentException("Unsupported type: " + type);
        }
    }

    /** Converts modal behavior to modal type */
    static ModalType fromBehavior(int code) {
        if (code == 0) {
            return NONE;
        } else if (code == 1) {
            return MODAL;
        } else if (code == 2) {
            return MULTIMOVE_MODAL;
        } else {
            throw new IllegalArgumentException("Unsupported behavior: " + code);
        }
    }

    /** Converts a value to modal type, or returns the default when no type has that code */
    static ModalType fromValue(int value, ModalType defaultValue) {
        // Scans every constant, so the first code match wins; defaultValue may be null.
        for (ModalType modalType : ModalType.values()) {
            if (modalType.code == value) {
                return modalType;
            }
        }
        return defaultValue;
    }
}
