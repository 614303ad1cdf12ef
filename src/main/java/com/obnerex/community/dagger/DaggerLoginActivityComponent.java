/*
 * Injects CommunitiesLoginActivity with five objects taken from a CommunityLibraryComponent, so
 * the activity shares the library component's cached instances rather than building its own. The
 * Builder requires that parent component, and inject reads each dependency through the parent's
 * getters at the time of the call.
 */
package com.obnerex.community.dagger;

import com.obnerex.community.activity.CommunitiesLoginActivity;
import com.obnerex.community.activity.CommunitiesLoginActivity_MembersInjector;

import dagger.internal.Preconditions;

public final class DaggerLoginActivityComponent implements LoginActivityComponent {
  private CommunityLibraryComponent communityLibraryComponent;

  private DaggerLoginActivityComponent(Builder builder) {
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  @SuppressWarnings("unchecked")
  private void initialize(final Builder builder) {

    // Keeps only the reference to the parent. Nothing is resolved until inject is called.
    this.communityLibraryComponent = builder.communityLibraryComponent;
  }

  @Override
  public void inject(CommunitiesLoginActivity instance) {
    injectCommunitiesLoginActivity(instance);
  }

  /**
   * Fields are set in the order shown. If a parent getter returns null, checkNotNull throws
   * NullPointerException with the message given, and the fields injected before it stay set.
   */
  private CommunitiesLoginActivity injectCommunitiesLoginActivity(
      CommunitiesLoginActivity instance) {
    CommunitiesLoginActivity_MembersInjector.injectSessionManager(
        instance,
        Preconditions.checkNotNull(
            communityLibraryComponent.getSessionManager(),
            "Cannot return null from a non-@Nullable component method"));
    CommunitiesLoginActivity_MembersInjector.injectSandboxManager(
        instance,
        Preconditions.checkNotNull(
            communityLibraryComponent.getSandboxManager(),
            "Cannot return null from a non-@Nullable component method"));
    CommunitiesLoginActivity_MembersInjector.injectBuildManager(
        instance,
        Preconditions.checkNotNull(
            communityLibraryComponent.getBuildManager(),
            "Cannot return null from a non-@Nullable component method"));
    CommunitiesLoginActivity_MembersInjector.injectSdkManager(
        instance,
        Preconditions.checkNotNull(
            communityLibraryComponent.getSdkManager(),
            "Cannot return null from a non-@Nullable component method"));
    CommunitiesLoginActivity_MembersInjector.injectLogger(
        instance,
        Preconditions.checkNotNull(
            communityLibraryComponent.getLogger(),
            "Cannot return null from a non-@Nullable component method"));
    return instance;
  }

  public static final class Builder {
    private CommunityLibraryComponent communityLibraryComponent;

    private Builder() {}

    /**
     * Throws IllegalStateException if the parent component was never supplied. Each call creates a
     * new component over the same parent.
     */
    public LoginActivityComponent build() {
      if (communityLibraryComponent == null) {
        throw new IllegalStateException(
            CommunityLibraryComponent.class.getCanonicalName() + " must be set");
      }
      return new DaggerLoginActivityComponent(this);
    }

    public Builder communityLibraryComponent(
        CommunityLibraryComponent communityLibraryComponent) {
      // A null parent is rejected here with NullPointerException.
      this.communityLibraryComponent = Preconditions.checkNotNull(communityLibraryComponent);
      return this;
    }
  }
}
