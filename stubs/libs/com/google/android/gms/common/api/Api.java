// Stand-in for Play services' Api (com.google.android.gms.common.api): names an API that a
// GoogleApiClient is built with.
package com.google.android.gms.common.api;

public class Api<O extends Api.ApiOptions> {

    public interface ApiOptions {

        interface NotRequiredOptions extends ApiOptions {
        }

        final class NoOptions implements NotRequiredOptions {
        }
    }
}
