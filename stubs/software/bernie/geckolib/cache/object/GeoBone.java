// Stand-in for GeckoLib's GeoBone: a named part of a model.
package software.bernie.geckolib.cache.object;

public record GeoBone(String getName) {
}
