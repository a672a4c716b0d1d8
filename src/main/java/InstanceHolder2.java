final class InstanceHolder2 {

final static ResourceCache instance = new ResourceCache();


private InstanceHolder2() {
}
}
