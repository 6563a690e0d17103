package com.mirolor.android.mobile.utils;

import com.mirolor.android.mobile.logging.JiveLogger;

/**
 * An abstract base class to represent that different states or modes that a UI can be in.
 * It's mainly means for changing from one mode to another.
 *
 * @param <S> Represents state/mode.
 */
public abstract class UiState<S extends UiState<S>> {

  public static final String TAG = UiState.class.getSimpleName();

  /**
   * Interface for objects that hold UiState objects.
   * Any object that holds the UI state of any object should implement this interface so that the
   * Uis states can use them for intelligent changing of the UI states.
   *
   * @param <S> Type of UiState.
   */
  public interface UiStateHolder<S> {

    /**
     * Get the UiState in use by the UiStateHolder.
     *
     * @return UiState in use.
     */
    public S getUiState();

    /**
     * Set the UiState in use by the UiStateHolder
     *
     * @param newState State to use.
     */
    public void setUiState(S newState);
  }


  /**
   * Interface for emulating a function object that creates the new state.
   *
   * @param <S> Type of UiState.
   */
  public interface UiStateFactory<S> {

    /**
     * A creation object to create the new UiContext on the callers thread.
     *
     * @return the UiContext to be used after the state has been changed
     */
    S getUiState();
  }


  /**
   * Holds the {@link UiStateHolder} for {@link UiState#UiState(UiStateHolder)} for any implementation
   * of UiState to attach to.
   */
  private final UiStateHolder<S> uiStateHolder;


  /**
   * Flag tracking whether a UI state change is in progress.
   * This is to prevent state changes inside end()
   */
  private boolean changingState;

  /**
   * Super must be called on UiState implementations to attach itself to a UiStateHolder
   *
   * @param uiStateHolder holder of the current state
   */
  protected UiState(UiStateHolder<S> uiStateHolder) {
    this.uiStateHolder = uiStateHolder;
  }

  /**
   * The purpose of this method is to provide a state-aware event to trigger a UI state change.
   * The implementing class should create a constructor that excepts a UiStateHolder and passes it to
   * the super constructor for this class.
   *
   * @param oldUiState The state object currently expected, otherwise nothing happens.
   * @param newState The state to change to.
   * @throws IllegalStateException - If a state change is already in progress.
   */
  protected final S changeState(S oldUiState, S newState) throws IllegalStateException {

    // The ready-made state is wrapped in a factory so both overloads share one path.
    DefaultUiStateFactory newStateFactory = new DefaultUiStateFactory(newState);

    return this.changeState(oldUiState, newStateFactory);
  }

  /**
   * The purpose of this method is to provide a state-aware event to trigger a UI state change.
   * The implementing class should create a constructor that excepts a UiStateHolder and passes it to
   * the super constructor for this class.
   *
   * @param oldUiState The state object currently expected, otherwise nothing happens.
   * @param newUiStateFactory The factory to create the new state object after the old one has ended.
   * @throws IllegalStateException - If a state change is already in progress.
   */
  protected final S changeState(S oldUiState, UiStateFactory<S> newUiStateFactory) {
    JiveLogger.GENERIC_LOGGER.v(TAG, "attempting to change from %s to new state with %s", oldUiState, newUiStateFactory);

    S newState = null;

    // A call made while this object is mid-change, for example from end(), throws instead of
    // nesting.
    if (changingState) {
      JiveLogger.GENERIC_LOGGER.e(TAG, "Already changing state");
      throw new IllegalStateException("Can't change state when changing state, usually caused by calling changeState from end");
    }

    /**
     * This should always equals the oldUiState parameter, however if the old state is out of date
     * then we shouldn't change from it.
     */
    S actualOldState = uiStateHolder.getUiState();
    // States are compared by identity, not equals. A caller holding a stale expected state gets a
    // no-op and the current state back.
    if (oldUiState == actualOldState) {
      boolean switchingSucceeded = false;
      try {
        // The flag is set before end() runs so that changeState called from end() throws. It is
        // always cleared in the finally block, even when end() or the factory throws.
        changingState = true;
        if (actualOldState == null) {
          JiveLogger.GENERIC_LOGGER.v(TAG, "No actualOldUiState to end");
        } else {
          JiveLogger.GENERIC_LOGGER.v(TAG, "Ending %s", actualOldState);
          boolean endingSucceeded = false;
          try {
            // An exception from end() propagates after logging. The holder keeps the old state and
            // the factory is never called.
            actualOldState.end();
            endingSucceeded = true;
          }
          finally {
            if (endingSucceeded) {
              JiveLogger.GENERIC_LOGGER.v(TAG, "Ending %s succeeded", actualOldState);
            } else {
              JiveLogger.GENERIC_LOGGER.e(TAG, "Ending %s failed", actualOldState);
            }
          }
        }

        boolean creatingSucceeded = false;
        try {

          // This should only be done after the old state ends, in case it needs to hold our object.
          JiveLogger.GENERIC_LOGGER.v(TAG, "Creating newUiState");
          newState = newUiStateFactory.getUiState();
          creatingSucceeded = true;
        }
        finally {
          if (creatingSucceeded) {
            JiveLogger.GENERIC_LOGGER.v(TAG, "Creating newUiState succeeded: %s", newState);
          } else {
            JiveLogger.GENERIC_LOGGER.e(TAG, "Creating newUiState failed");
          }
        }

        JiveLogger.GENERIC_LOGGER.d(TAG, "Switching to %s", newState);
        // A null new state is allowed and leaves the holder empty.
        uiStateHolder.setUiState(newState);
        switchingSucceeded = true;
      }
      finally {
        if (switchingSucceeded) {
          JiveLogger.GENERIC_LOGGER.v(TAG, "Switching to %s succeeded", newState);
        } else {
          JiveLogger.GENERIC_LOGGER.e(TAG, "Switching to %s failed", newState);
        }
        // The flag is cleared before begin(), so begin() may itself call changeState.
        changingState = false;
      }

      if (newState == null) {
        JiveLogger.GENERIC_LOGGER.v(TAG, "No newUiState to begin");
      } else {
        boolean beginningSucceeded = false;
        try {
          // If begin() throws, the holder has already switched to the new state.
          newState.begin();
          beginningSucceeded = true;
        }
        finally {
          if (beginningSucceeded) {
            JiveLogger.GENERIC_LOGGER.v(TAG, "Beginning %s succeeded", newState);
          } else {
            JiveLogger.GENERIC_LOGGER.e(TAG, "Beginning %s failed", newState);
          }
        }
      }
      // The holder is read again because begin() may have changed the state. The return value is
      // the holder's current state, which may differ from newState.
      actualOldState = uiStateHolder.getUiState();
    } else {
      JiveLogger.GENERIC_LOGGER.d(TAG, "expectedOldUiState not identical to actualOldUiState");
    }

    // On an identity mismatch this is the unchanged current state.
    return actualOldState;
  }

  /**
   * Called when the context is bound to the context decorator.
   * This method should contain the logic necessary to configure
   * the desired state.
   */
  public abstract void begin();

  /**
   * Called when the state is to be cleared from the context decorator.
   * This method should contain the logic necessary to remove
   * any state that is cannot be transferred over to the target state.
   */
  public abstract void end();

  protected void throwDefaultIllegalStateException() throws IllegalStateException {
    // The exception message is the concrete subclass name.
    throw new IllegalStateException(this.getClass().getName());
  }

  /**
   * A factory that simply returns an already created state.
   */
  private final class DefaultUiStateFactory implements UiStateFactory<S> {

    private final S newState;

    private DefaultUiStateFactory(S newState) {
      this.newState = newState;
    }

    @Override
    public S getUiState() {
      // The same instance is returned on every call.
      return newState;
    }

    @Override
    public String toString() {
      // This is what appears in the attempt log at the start of changeState.
      return "DefaultUiStateFactory{" +
          "uiState=" + newState +
          '}';
    }
  }
}
