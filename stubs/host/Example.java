// The host example: starts the stand-in game with the mod, runs a second of ticks and stops.
package host;

public final class Example {
    private Example() {
    }

    public static void main(String[] args) {
        Host host = Host.start();
        host.tick(20);
        System.out.println("Ran " + host.server.getTickCount() + " ticks with " + host.server.getPlayerList().getPlayers().size() + " player");
        host.stop();
    }
}
