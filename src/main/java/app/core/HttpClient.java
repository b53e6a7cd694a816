package app.core;

/**
 * The network client NetRequests keeps. Its requests go through BaseRequest, so it is only made.
 */
public class HttpClient {
}
