package melnoro.core.postfx;

/**
 * Data-pack definition of a post effect id.
 */
public record PostEffectDefinition(String displayName) {
}
