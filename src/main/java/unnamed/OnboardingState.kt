package unnamed

/** The state of an onboarding in progress. */
class OnboardingState
