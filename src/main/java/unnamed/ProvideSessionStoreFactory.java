package unnamed;

public final class ProvideSessionStoreFactory implements ProvisionFactory<SessionStore> {
  private final NetworkModule module;

  public ProvideSessionStoreFactory(NetworkModule module) {
    assert module != null;
    this.module = module;
  }

  @Override
  public SessionStore get() {
    return provideSessionStore();
  }

  public SessionStore provideSessionStore() {
    return NullChecks.checkNotNull(module.provideSessionStore(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static ProvisionFactory<SessionStore> create(NetworkModule module) {
    return new ProvideSessionStoreFactory(module);
  }
}
