/*
 * Implements the profile repository on top of the commerce SDK by wrapping each operation in a
 * StepChain whose steps call the shared service helper from CommerceServiceProvider and answer
 * through the caller's callbacks. Every ProfileRepository operation first reads the country type
 * from clientId, so setCredentials must run before them. For country types other than 4 and 5, an
 * operation either builds a one-step chain that aborts at once, in some cases after a local
 * callback, or returns null for the two customer writes. SDK results are also written into
 * MainApplication's global state: debug mode, titles and shipping address. Errors become a
 * RepositoryException with code -1 or -4 sent to the ErrorHandler, and every final callback path
 * ends its chain by calling abort.
 */
package com.ralnomex.corporate.repositories.address;

import android.util.Log;

import com.android.volley.RequestQueue;
import com.thirdparty.core.ResponseCallback;
import com.hybris.mobile.lib.commerce.data.EmptyResponse;
import com.hybris.mobile.lib.commerce.data.UserInformation;
import com.hybris.mobile.lib.commerce.data.error.ErrorList;
import com.hybris.mobile.lib.commerce.data.user.Address;
import com.hybris.mobile.lib.commerce.data.user.AddressList;
import com.hybris.mobile.lib.commerce.data.user.TitleList;
import com.hybris.mobile.lib.commerce.query.QueryAddress;
import com.hybris.mobile.lib.commerce.query.QueryForgottenPassword;
import com.hybris.mobile.lib.commerce.query.QueryLogin;
import com.hybris.mobile.lib.commerce.response.ResponseReceiver;
import com.hybris.mobile.lib.commerce.response.ResponseReceiverEmpty;
import com.hybris.mobile.lib.http.response.Response;
import com.ralnomex.corporate.app.domain.repository.AddressListCallback;
import com.ralnomex.corporate.app.domain.repository.CompletionCallback;
import com.ralnomex.corporate.app.domain.repository.ErrorHandler;
import com.ralnomex.corporate.app.domain.repository.FlagCallback;
import com.ralnomex.corporate.app.domain.repository.ProfileRepository;
import com.ralnomex.corporate.app.domain.repository.SessionClearCallback;
import com.ralnomex.corporate.account.Customer;
import com.ralnomex.corporate.main.MainApplication;
import com.ralnomex.corporate.repositories.backend.CommerceServiceProvider;
import com.ralnomex.corporate.repositories.items.exceptions.RepositoryException;
import com.ralnomex.corporate.request.core.Step;
import com.ralnomex.corporate.request.core.StepCallback;
import com.ralnomex.corporate.request.core.StepChain;
import com.ralnomex.corporate.util.AppUtils;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The repository methods build new chains on each call and keep no per-call state in fields; only
 * the fields set by the setters below outlive a call.
 */
public class AccountRepository implements ProfileRepository {

    /**
     * clientId is the only field the repository methods read: each passes it to
     * AppUtils.getCountryType to choose between the SDK branch and the local branch. While it is
     * still null, that lookup is made with null.
     */
    private String clientId = null;
    private String clientSecret = null;

    /**
     * A cached pool creates threads as tasks arrive and reuses idle ones; the methods shown never
     * submit to it, they only hand it out through getExecutor.
     */
    private ExecutorService executor = Executors.newCachedThreadPool();
    private ResponseCallback errorCallback;

    private RequestQueue requestQueue;

    public void setRequestQueue(RequestQueue requestQueue) {
        this.requestQueue = requestQueue;
    }

    public void setErrorCallback(ResponseCallback errorCallback) {
        this.errorCallback = errorCallback;
    }

    /**
     * The pool is returned typed as Executor, so through this reference callers get only execute
     * and cannot shut it down.
     */
    public Executor getExecutor() {
        return executor;
    }

    /**
     * The country type is read when a chain is built, not when it runs, so credentials changed
     * later do not alter chains already returned.
     */
    public void setCredentials(String clientId, String clientSecret) {
        this.clientId = clientId;
        this.clientSecret = clientSecret;
    }

    @Override
    public StepChain verify(String username, String password, FlagCallback flagCallback, ErrorHandler errorHandler, CompletionCallback completion) {

        //Sólo los tipos de país 4 y 5 usan el SDK
        int typeCountry=  AppUtils.getCountryType(clientId);

        // Example: a country type of 3 takes this branch and yields a one-step chain that aborts
        // without calling flagCallback or errorHandler; 4 or 5 falls through to the SDK login.
        if (typeCountry != 4 && typeCountry != 5) {
            Step step = new Step() {

                @Override
                public void run(Object input, final StepCallback callback) {
                    callback.abort();
                }
            };
            // This chain is built even though it does nothing, so callers of verify always get a
            // chain to run.
            StepChain chain = new StepChain();
            chain.addStep(step);
            return chain;
        }

        // The login is sent only when the chain runs this step; username and password are captured
        // by the anonymous class, so each run builds a fresh query.
        Step step = new Step() {
            @Override
            public void run(Object input, final StepCallback callback) {
                QueryLogin query = new QueryLogin();
                query.setUsername(username);
                query.setPassword(password);

                CommerceServiceProvider.getInstance().getServiceHelper().authenticate(new ResponseReceiverEmpty() {

                    @Override
                    public void onResponse(Response<EmptyResponse> response) {
                        // A successful authentication switches MainApplication into debug mode and
                        // then reports true. The chain is aborted because it has no later step.
                        MainApplication.getInstance().setDebugMode(true);
                        flagCallback.onResult(true);
                        callback.abort();
                    }

                    @Override
                    public void onError(Response<ErrorList> response) {
                        // Any login failure is reported as code -4 with fixed text; unlike the
                        // other handlers, the server's error list is only logged here and not
                        // passed on.
                        Log.e("HYBRIS", "HYBRIS ERROR: " + response.getData().getError());

                        errorHandler.onError(new RepositoryException(-4, "Login error", null));
                        callback.abort();
                    }
                }, null, query, false, null, null);
            }
        };
        StepChain chain = new StepChain();
        chain.addStep(step);
        return chain;
    }

    @Override
    public StepChain recheckFlag(FlagCallback flagCallback, ErrorHandler errorHandler, CompletionCallback completion) {
        //Sólo los tipos de país 4 y 5 usan el SDK
        int typeCountry=  AppUtils.getCountryType(clientId);

        // Outside the SDK countries the step aborts without touching flagCallback or debug mode,
        // so the caller learns nothing from this branch.
        if (typeCountry != 4 && typeCountry != 5) {
            Step step = new Step() {

                @Override
                public void run(Object input, final StepCallback callback) {
                    callback.abort();
                }
            };
            StepChain chain = new StepChain();
            chain.addStep(step);
            return chain;
        }
        Step step = new Step() {
            @Override
            public void run(Object input, final StepCallback callback) {
                CommerceServiceProvider.getInstance().getServiceHelper().refreshToken(new
                                                                                              ResponseReceiver<UserInformation> () {

                                                                                                  @Override
                                                                                                  public void onResponse(Response<UserInformation> response) {
                                                                                                      Log.i("TOKEN" ," renovado");
                                                                                                      // A refreshed token turns debug mode on but, unlike
                                                                                                      // verify, does not call flagCallback; the caller
                                                                                                      // sees only the chain ending.
                                                                                                      MainApplication.getInstance().setDebugMode(true);
                                                                                                      callback.abort();
                                                                                                  }

                                                                                                  @Override
                                                                                                  public void onError(Response<ErrorList> response) {
                                                                                                      // Debug mode is cleared before the error is
                                                                                                      // reported, so the global flag already reads false
                                                                                                      // when errorHandler runs.
                                                                                                      MainApplication.getInstance().setDebugMode(false);
                                                                                                      Log.e("HYBRIS", "HYBRIS ERROR: " + response.getData().getError());
                                                                                                      String errorMsg = "Hybris SDK error";

                                                                                                      // This uses the first server error's message when a
                                                                                                      // non-empty error list is present, and the generic text
                                                                                                      // otherwise. The other SDK error handlers below
                                                                                                      // repeat the same rule with code -1.
                                                                                                      if (response.getData().getErrors() != null && !response.getData().getErrors().isEmpty()) {
                                                                                                          errorMsg = response.getData().getErrors().get(0).getMessage();
                                                                                                      }

                                                                                                      errorHandler.onError(new RepositoryException(-1, errorMsg, null));
                                                                                                      callback.abort();
                                                                                                  }
                                                                                              });
            }
        };
        StepChain chain = new StepChain();
        chain.addStep(step);
        return chain;
    }

    @Override
    public StepChain clearSession(SessionClearCallback sessionClearCallback, ErrorHandler errorHandler, CompletionCallback completion) {

        //Sólo los tipos de país 4 y 5 usan el SDK
        int typeCountry=  AppUtils.getCountryType(clientId);

        // Unlike verify and clearSessionFor, this local branch still reports onCleared, so callers
        // in other countries see the session as cleared.
        if (typeCountry != 4 && typeCountry != 5) {
            Step step = new Step() {

                @Override
                public void run(Object input, final StepCallback callback) {
                    sessionClearCallback.onCleared();
                    callback.abort();
                }
            };
            StepChain chain = new StepChain();
            chain.addStep(step);
            return chain;
        }

        Step step = new Step() {
            @Override
            public void run(Object input, final StepCallback callback) {
                // These four calls run in order on the step's thread, and no response receiver is
                // passed to logout. The global debug flag and shipping address are reset before
                // onCleared, so listeners see the cleared state.
                CommerceServiceProvider.getInstance().getServiceHelper().logout();
                MainApplication.getInstance().setDebugMode(false);
                MainApplication.getInstance().setShippingAddress(null);
                sessionClearCallback.onCleared();
                callback.abort();
            }
        };
        StepChain chain = new StepChain();
        chain.addStep(step);
        return chain;
    }

    @Override
    public StepChain clearSessionFor(String userId, SessionClearCallback sessionClearCallback, ErrorHandler errorHandler, CompletionCallback completion) {
        //Sólo los tipos de país 4 y 5 usan el SDK
        int typeCountry=  AppUtils.getCountryType(clientId);

        if (typeCountry != 4 && typeCountry != 5) {
            Step step = new Step() {

                @Override
                public void run(Object input, final StepCallback callback) {
                    callback.abort();
                }
            };
            StepChain chain = new StepChain();
            chain.addStep(step);
            return chain;
        }
        // Two SDK calls are nested here. The guest client role is set first, and only its success
        // handler sends the forgotten-password token request for userId. onCleared is therefore
        // reported only after both calls succeed, and a failure at either level reports -1 and
        // aborts.
        Step step = new Step() {

            @Override
            public void run(Object input, final StepCallback callback) {
                // token stays null and is passed as the second argument of the token request.
                String token = null;
                CommerceServiceProvider.getInstance().getServiceHelper().setClientRoleForGuest(new ResponseReceiverEmpty() {

                    @Override
                    public void onResponse(Response<EmptyResponse> response) {
                        QueryForgottenPassword query = new QueryForgottenPassword();
                        query.setUserId(userId);

                        CommerceServiceProvider.getInstance().getServiceHelper().generateForgottenPasswordTokens(new ResponseReceiverEmpty() {

                            @Override
                            public void onResponse(Response<EmptyResponse> response) {
                                sessionClearCallback.onCleared();
                                callback.abort();
                            }

                            @Override
                            public void onError(Response<ErrorList> response) {
                                Log.e("HYBRIS", "HYBRIS ERROR: " + response.getData().getError());
                                String errorMsg = "Hybris SDK error";

                                // Example: an error list whose entries carry messages A and B
                                // reports A; the later entries are dropped.
                                if (response.getData().getErrors() != null && !response.getData().getErrors().isEmpty()) {
                                    errorMsg = response.getData().getErrors().get(0).getMessage();
                                }

                                errorHandler.onError(new RepositoryException(-1, errorMsg, null));
                                callback.abort();
                            }
                        }, token, query, false, null, null);
                    }

                    @Override
                    public void onError(Response<ErrorList> response) {
                        // A failure to set the guest role stops here, so the token request is
                        // never sent.
                        Log.e("HYBRIS", "HYBRIS ERROR: " + response.getData().getError());
                        String errorMsg = "Hybris SDK error";

                        if (response.getData().getErrors() != null && !response.getData().getErrors().isEmpty()) {
                            errorMsg = response.getData().getErrors().get(0).getMessage();
                        }

                        errorHandler.onError(new RepositoryException(-1, errorMsg, null));
                        callback.abort();
                    }
                }, null, false, null, null);
            }
        };
        StepChain chain = new StepChain();
        chain.addStep(step);
        return chain;
    }

    @Override
    public StepChain checkFlag(FlagCallback flagCallback, ErrorHandler errorHandler, CompletionCallback completion) {
        //Sólo los tipos de país 4 y 5 usan el SDK
        int typeCountry=  AppUtils.getCountryType(clientId);

        if (typeCountry != 4 && typeCountry != 5) {
            Step step = new Step() {

                @Override
                public void run(Object input, final StepCallback callback) {
                    // Outside the SDK countries the flag is reported true straight away, and
                    // MainApplication's titles are not set in this branch.
                    flagCallback.onResult(true);
                    callback.abort();
                }
            };
            StepChain chain = new StepChain();
            chain.addStep(step);
            return chain;
        }
        Step step = new Step() {

            @Override
            public void run(Object input, final StepCallback callback) {
                // fields stays null and is passed as the fields argument of getTitles.
                String fields = null;
                CommerceServiceProvider.getInstance().getServiceHelper().getTitles(new ResponseReceiver<TitleList>() {

                    @Override
                    public void onResponse(Response<TitleList> response) {
                        // Titles are stored globally before the flag is reported, so a
                        // flagCallback that reads MainApplication's titles finds them already set.
                        MainApplication.getInstance().setTitles(response.getData().getTitles());
                        flagCallback.onResult(true);
                        callback.abort();
                    }

                    @Override
                    public void onError(Response<ErrorList> response) {
                        Log.e("HYBRIS", "HYBRIS ERROR: " + response.getData().getError());
                        String errorMsg = "Hybris SDK error";

                        if (response.getData().getErrors() != null && !response.getData().getErrors().isEmpty()) {
                            errorMsg = response.getData().getErrors().get(0).getMessage();
                        }

                        errorHandler.onError(new RepositoryException(-1, errorMsg, null));
                        callback.abort();
                    }
                }, fields, false, null, null);
            }
        };
        StepChain chain = new StepChain();
        chain.addStep(step);
        return chain;
    }

    @Override
    public StepChain saveCustomer(Customer customer, AddressListCallback addressListCallback, ErrorHandler errorHandler, CompletionCallback completion) {
        //Sólo los tipos de país 4 y 5 usan el SDK
        int typeCountry=  AppUtils.getCountryType(clientId);

        if (typeCountry != 4 && typeCountry != 5) {
            // Unlike the other operations, no fallback chain is built here: callers in other
            // country types receive null and must check for it before running anything.
            return null;
        }

        // step1 creates an address from the customer's mapped query; the chain goes on to step2,
        // which reloads the full list, only when this succeeds.
        Step step1 = new Step() {

            @Override
            public void run(Object input, final StepCallback callback) {
                // userId stays null and is passed to createUserAddress as it is.
                String userId = null;
                QueryAddress query = com.ralnomex.corporate.repositories.address.AddressMapper.toQueryAddress(customer);
                CommerceServiceProvider.getInstance().getServiceHelper().createUserAddress(new ResponseReceiver<Address>() {

                    @Override
                    public void onResponse(Response<Address> response) {
                        // proceed is the only call in this class that moves a chain on to a second
                        // step. The created Address is passed forward, but step2 ignores its
                        // input. The customer keeps the created address's id, so it can be edited.
                        customer.setFirstName(response.getData().getId());
                        callback.proceed(response.getData());
                    }

                    @Override
                    public void onError(Response<ErrorList> response) {
                        Log.e("HYBRIS", "HYBRIS ERROR: " + response.getData().getError());
                        String errorMsg = "Hybris SDK error";

                        if (response.getData().getErrors() != null && !response.getData().getErrors().isEmpty()) {
                            errorMsg = response.getData().getErrors().get(0).getMessage();
                        }

                        errorHandler.onError(new RepositoryException(-1, errorMsg, null));
                        callback.abort();
                    }
                }, userId, query, null, false, null, null);
            }
        };
        // step2 runs only after step1 proceeds, and it delivers the whole address list, mapped to
        // app models, with true as the second argument.
        Step step2 = new Step() {

            @Override
            public void run(Object input, final StepCallback callback) {

                CommerceServiceProvider.getInstance().getServiceHelper().getUserAddresses(new ResponseReceiver<AddressList>() {

                    @Override
                    public void onResponse(Response<AddressList> response) {
                        addressListCallback.onResult(com.ralnomex.corporate.repositories.address.AddressMapper.toModels(response.getData().getAddresses()), true);
                        callback.abort();
                    }

                    @Override
                    public void onError(Response<ErrorList> response) {
                        Log.e("HYBRIS", "HYBRIS ERROR: " + response.getData().getError());
                        // A failed reload is reported with code -4 and the fixed login text rather
                        // than the server message with -1 used by step1, so the error code tells
                        // the caller which step failed.
                        errorHandler.onError(new RepositoryException(-4, "Login error", null));
                        callback.abort();
                    }
                }, null, null, false, null, null);
            }
        };
        StepChain chain = new StepChain();
        // The order of these calls matters: step1 must be added first so that its proceed leads
        // into the list reload.
        chain.addStep(step1);
        chain.addStep(step2);
        return chain;
    }

    @Override
    public StepChain updateCustomer(Customer customer, AddressListCallback addressListCallback, ErrorHandler errorHandler, CompletionCallback completion) {
        //Sólo los tipos de país 4 y 5 usan el SDK
        int typeCountry=  AppUtils.getCountryType(clientId);

        if (typeCountry != 4 && typeCountry != 5) {
            // As in saveCustomer, other country types get null rather than a chain.
            return null;
        }

        Step step1 = new Step() {

            @Override
            public void run(Object input, final StepCallback callback) {
                String userId = null;
                QueryAddress query = com.ralnomex.corporate.repositories.address.AddressMapper.toQueryAddress(customer);
                // The customer's mapped query replaces the stored address. The SDK answer has no
                // body, so the EmptyResponse data that proceed forwards carries nothing step2
                // uses.
                CommerceServiceProvider.getInstance().getServiceHelper().replaceUserAddress(new ResponseReceiverEmpty() {

                    @Override
                    public void onResponse(Response<EmptyResponse> response) {
                        callback.proceed(response.getData());
                    }

                    @Override
                    public void onError(Response<ErrorList> response) {
                        Log.e("HYBRIS", "HYBRIS ERROR: " + response.getData().getError());
                        String errorMsg = "Hybris SDK error";

                        if (response.getData().getErrors() != null && !response.getData().getErrors().isEmpty()) {
                            errorMsg = response.getData().getErrors().get(0).getMessage();
                        }

                        errorHandler.onError(new RepositoryException(-1, errorMsg, null));
                        callback.abort();
                    }
                }, userId, query, null, false, null, null);
            }
        };
        // This is the same reload as saveCustomer's step2, so after an update the caller receives
        // the list as the server now holds it.
        Step step2 = new Step() {

            @Override
            public void run(Object input, final StepCallback callback) {

                CommerceServiceProvider.getInstance().getServiceHelper().getUserAddresses(new ResponseReceiver<AddressList>() {

                    @Override
                    public void onResponse(Response<AddressList> response) {
                        addressListCallback.onResult(com.ralnomex.corporate.repositories.address.AddressMapper.toModels(response.getData().getAddresses()), true);
                        callback.abort();
                    }

                    @Override
                    public void onError(Response<ErrorList> response) {
                        Log.e("HYBRIS", "HYBRIS ERROR: " + response.getData().getError());
                        // As in saveCustomer, a failed reload after a successful replace reports
                        // -4, even though the address change itself went through.
                        errorHandler.onError(new RepositoryException(-4, "Login error", null));
                        callback.abort();
                    }
                }, null, null, false, null, null);
            }
        };
        StepChain chain = new StepChain();
        // step1 must come before step2 so the list is read only after the replace succeeds.
        chain.addStep(step1);
        chain.addStep(step2);
        return chain;
    }
}
