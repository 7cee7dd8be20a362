// Stand-in for Zendesk Support's entry point: the stand-in service needs no account set-up, so its
// providers are there from the start.
package zendesk.support;

public enum Support {
    INSTANCE;

    private final ProviderStore providerStore = new ProviderStore();

    public ProviderStore provider() {
        return providerStore;
    }
}
