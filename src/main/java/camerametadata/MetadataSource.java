package camerametadata;

/** A camera's static metadata. */
public interface MetadataSource {
}
