// Stand-in for Marketing Cloud's RegistrationManager: the contact this device is registered for;
// edits take effect on commit().
package com.salesforce.marketingcloud.registration;

public final class RegistrationManager {
    private String contactKey;

    public Editor edit() {
        return new Editor();
    }

    @Override
    public String toString() {
        return "RegistrationManager{contactKey=" + contactKey + "}";
    }

    public final class Editor {
        private String pendingKey;

        public Editor setContactKey(String key) {
            pendingKey = key;
            return this;
        }

        public boolean commit() {
            if (pendingKey == null || pendingKey.trim().isEmpty()) return false;
            contactKey = pendingKey.trim();
            return true;
        }
    }
}
