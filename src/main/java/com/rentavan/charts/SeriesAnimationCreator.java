package com.rentavan.charts;

/**
 * @param <T> The types of the constructed {@link Animation Animations}
 * @param <U> The types of the removed {@link Animation Animations}
 */
public interface SeriesAnimationCreator<T, U> {
    /**
     * Create an entry animation for the specified {@code series}.
     * @param series The {@link Series} created and added to the {@link ShinobiChart}.
     * @return An {@link Animation Animation<T>} to be run on the entry of the {@link Series}
     */
    Animation<T> createEntryAnimation(Series<?> series);

    /**
     * Create an exit animation for the specified {@code series}.
     * @param series The {@link Series} to be animated out and removed from the {@link ShinobiChart}.
     * @return An {@link Animation Animation<U>} to be run on the exit of the {@link Series}
     */
    Animation<U> createExitAnimation(Series<?> series);
}
