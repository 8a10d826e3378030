/*
 * Contract for obtaining a Response.Builder from request options, from a proto message config, by
 * name or alias lookup, or as a new builder.
 */
package unnamed;

public interface ResponseFactory {
    Response.Builder fromOptions(RequestOptions requestOptions);

    Response.Builder fromConfig(ProtoMessage protoMessage);

    Response.Builder lookupByName(String str);

    Response.Builder lookupByAlias(String str);

    Response.Builder create();
}
