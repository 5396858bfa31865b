/*
 * Defines a Binder interface for calls between processes. It covers starting and exiting the game
 * with a version, an open flag, getting, adding and removing pusher tasks, and queueing
 * DownloadTask downloads. Stub is the receiving side: onTransact checks the interface token, reads
 * the arguments, calls the matching abstract method and writes a no-exception header plus any
 * result. Proxy is the calling side: each method writes the token and arguments, transacts with
 * the same code, then reads the exception header and result. Both sides must agree on codes,
 * argument order and the 1/0 marker written before each nullable Parcelable.
 */
package com.drasaro.lty2.pusher;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

public interface IContract extends IInterface
{
	public abstract class Stub extends Binder implements IContract
	{
		/**
		 * Written first in every request and checked by enforceInterface; it also keys
		 * queryLocalInterface, so both sides must use this exact string.
		 */
		private static final String DESCRIPTOR = "com.drasaro.lty2.pusher.IContract";
		/**
		 * Codes run from 1, Binder's FIRST_CALL_TRANSACTION, up to 10. Proxy and onTransact must
		 * use the same number for each method, or a call reaches the wrong handler.
		 */
		static final int TRANSACTION_gameStart = 1;
		static final int TRANSACTION_gameExit = 2;
		static final int TRANSACTION_isOpen = 3;
		static final int TRANSACTION_setOpen = 4;
		static final int TRANSACTION_getPusherTask = 5;
		static final int TRANSACTION_getAllPusherTask = 6;
		static final int TRANSACTION_removePusherTaskFromTag = 7;
		static final int TRANSACTION_removePusherTaskFromType = 8;
		static final int TRANSACTION_addPusherTask = 9;
		static final int TRANSACTION_addDownloadTask = 10;

		public Stub()
		{
			// Registers this object as the local implementation for DESCRIPTOR, which lets
			// asInterface in the same process return it directly.
			attachInterface( this, DESCRIPTOR );
		}

		/**
		 * Returns null for a null binder and the object itself when the binder lives in this
		 * process. Otherwise it returns a Proxy that sends every call through the binder.
		 */
		public static IContract asInterface( IBinder obj )
		{
			if ( obj == null )
				return null;
			IInterface iin = obj.queryLocalInterface( DESCRIPTOR );
			if ( iin != null && iin instanceof IContract )
				return ( IContract )iin;
			return new Proxy( obj );
		}

		@Override
		public IBinder asBinder()
		{
			return this;
		}

		@Override
		public boolean onTransact( int code, Parcel data, Parcel reply, int flags ) throws RemoteException
		{
			switch ( code )
			{
				// Answers the framework's descriptor query without a token check.
				case INTERFACE_TRANSACTION:
					reply.writeString( DESCRIPTOR );
					return true;
				case TRANSACTION_gameStart:
				{
					// enforceInterface throws SecurityException when the token in data differs
					// from DESCRIPTOR, so a mismatched caller never reaches gameStart.
					data.enforceInterface( DESCRIPTOR );
					String _arg0 = data.readString();
					this.gameStart( _arg0 );
					// Writes the header that Proxy's readException consumes; it has to come before
					// any result value.
					reply.writeNoException();
					return true;
				}
				case TRANSACTION_gameExit:
				{
					data.enforceInterface( DESCRIPTOR );
					this.gameExit();
					reply.writeNoException();
					return true;
				}
				case TRANSACTION_isOpen:
				{
					data.enforceInterface( DESCRIPTOR );
					boolean _result = this.isOpen();
					reply.writeNoException();
					// Booleans travel as ints, 1 for true and 0 for false; both sides read any
					// non-zero value as true.
					reply.writeInt( _result ? 1 : 0 );
					return true;
				}
				case TRANSACTION_setOpen:
				{
					data.enforceInterface( DESCRIPTOR );
					boolean _arg0;
					_arg0 = 0 != data.readInt();
					this.setOpen( _arg0 );
					reply.writeNoException();
					return true;
				}
				case TRANSACTION_getPusherTask:
				{
					data.enforceInterface( DESCRIPTOR );
					String _arg0 = data.readString();
					PusherTask _result = this.getPusherTask( _arg0 );
					reply.writeNoException();
					// A leading int tells Proxy whether a task follows: 1 followed by the task's
					// fields, or 0 alone for null.
					if ( _result != null )
					{
						reply.writeInt( 1 );
						// PARCELABLE_WRITE_RETURN_VALUE marks the object as a return value, which
						// a Parcelable may use to release resources after writing.
						_result.writeToParcel( reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE );
					}
					else
					{
						reply.writeInt( 0 );
					}
					return true;
				}
				case TRANSACTION_getAllPusherTask:
				{
					data.enforceInterface( DESCRIPTOR );
					PusherTask[] _result = this.getAllPusherTask();
					reply.writeNoException();
					// Writes the array length, or -1 for a null array, then a 1/0 marker and the
					// fields for each element. Proxy's createTypedArray reads that same layout.
					reply.writeTypedArray( _result, Parcelable.PARCELABLE_WRITE_RETURN_VALUE );
					return true;
				}
				case TRANSACTION_removePusherTaskFromTag:
				{
					data.enforceInterface( DESCRIPTOR );
					String _arg0 = data.readString();
					this.removePusherTaskFromTag( _arg0 );
					reply.writeNoException();
					return true;
				}
				case TRANSACTION_removePusherTaskFromType:
				{
					data.enforceInterface( DESCRIPTOR );
					int _arg0 = data.readInt();
					this.removePusherTaskFromType( _arg0 );
					reply.writeNoException();
					return true;
				}
				case TRANSACTION_addPusherTask:
				{
					data.enforceInterface( DESCRIPTOR );
					PusherTask _arg0;
					// A 0 marker means the caller passed null, and null is forwarded to
					// addPusherTask unchanged.
					if ( 0 != data.readInt() )
					{
						_arg0 = PusherTask.CREATOR.createFromParcel( data );
					}
					else
					{
						_arg0 = null;
					}
					this.addPusherTask( _arg0 );
					reply.writeNoException();
					return true;
				}
				case TRANSACTION_addDownloadTask:
				{
					data.enforceInterface( DESCRIPTOR );
					DownloadTask _arg0;
					if ( 0 != data.readInt() )
					{
						// DownloadTask.CREATOR reads fields in writeToParcel order, so the two
						// must stay aligned.
						_arg0 = DownloadTask.CREATOR.createFromParcel( data );
					}
					else
					{
						_arg0 = null;
					}
					this.addDownloadTask( _arg0 );
					reply.writeNoException();
					return true;
				}
			}
			// Codes not handled above fall through to Binder's default handling.
			return super.onTransact( code, data, reply, flags );
		}

		/**
		 * Calling-side implementation wrapping a remote binder. Each method obtains two pooled
		 * parcels and recycles both in finally, even when transact or readException throws.
		 */
		private static class Proxy implements IContract
		{
			private IBinder mRemote;

			Proxy( IBinder remote )
			{
				mRemote = remote;
			}

			@Override
			public IBinder asBinder()
			{
				return mRemote;
			}

			/**
			 * Not part of IContract; returns the same token the Stub checks.
			 */
			public String getInterfaceDescriptor()
			{
				return DESCRIPTOR;
			}

			@Override
			public void gameStart( String pVersion ) throws RemoteException
			{
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try
				{
					_data.writeInterfaceToken( DESCRIPTOR );
					_data.writeString( pVersion );
					// Flag 0 makes the call synchronous: transact blocks until the Stub has
					// written its reply.
					mRemote.transact( Stub.TRANSACTION_gameStart, _data, _reply, 0 );
					// Rethrows an exception that the Stub reported in the reply header; it must
					// run before any result is read.
					_reply.readException();
				}
				finally
				{
					_reply.recycle();
					_data.recycle();
				}
			}

			@Override
			public void gameExit() throws RemoteException
			{
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try
				{
					_data.writeInterfaceToken( DESCRIPTOR );
					mRemote.transact( Stub.TRANSACTION_gameExit, _data, _reply, 0 );
					_reply.readException();
				}
				finally
				{
					_reply.recycle();
					_data.recycle();
				}
			}

			@Override
			public boolean isOpen() throws RemoteException
			{
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				boolean _result;
				try
				{
					_data.writeInterfaceToken( DESCRIPTOR );
					mRemote.transact( Stub.TRANSACTION_isOpen, _data, _reply, 0 );
					_reply.readException();
					// The result is read only after readException, in the order the Stub wrote
					// them.
					_result = 0 != _reply.readInt();
				}
				finally
				{
					_reply.recycle();
					_data.recycle();
				}
				return _result;
			}

			@Override
			public void setOpen( boolean pIsOpen ) throws RemoteException
			{
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try
				{
					_data.writeInterfaceToken( DESCRIPTOR );
					// Encodes the flag as 1 or 0, matching the non-zero test in onTransact.
					_data.writeInt( pIsOpen ? 1 : 0 );
					mRemote.transact( Stub.TRANSACTION_setOpen, _data, _reply, 0 );
					_reply.readException();
				}
				finally
				{
					_reply.recycle();
					_data.recycle();
				}
			}

			@Override
			public PusherTask getPusherTask( String pTag ) throws RemoteException
			{
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				PusherTask _result;
				try
				{
					_data.writeInterfaceToken( DESCRIPTOR );
					_data.writeString( pTag );
					mRemote.transact( Stub.TRANSACTION_getPusherTask, _data, _reply, 0 );
					_reply.readException();
					// Reads the 1/0 marker the Stub wrote before the task; 0 means no task for
					// pTag.
					if ( 0 != _reply.readInt() )
					{
						_result = PusherTask.CREATOR.createFromParcel( _reply );
					}
					else
					{
						_result = null;
					}
				}
				finally
				{
					_reply.recycle();
					_data.recycle();
				}
				return _result;
			}

			@Override
			public PusherTask[] getAllPusherTask() throws RemoteException
			{
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				PusherTask[] _result;
				try
				{
					_data.writeInterfaceToken( DESCRIPTOR );
					mRemote.transact( Stub.TRANSACTION_getAllPusherTask, _data, _reply, 0 );
					_reply.readException();
					// Yields null when the Stub wrote a null array, which is sent as length -1.
					_result = _reply.createTypedArray( PusherTask.CREATOR );
				}
				finally
				{
					_reply.recycle();
					_data.recycle();
				}
				return _result;
			}

			@Override
			public void removePusherTaskFromTag( String pTag ) throws RemoteException
			{
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try
				{
					_data.writeInterfaceToken( DESCRIPTOR );
					_data.writeString( pTag );
					mRemote.transact( Stub.TRANSACTION_removePusherTaskFromTag, _data, _reply, 0 );
					_reply.readException();
				}
				finally
				{
					_reply.recycle();
					_data.recycle();
				}
			}

			@Override
			public void removePusherTaskFromType( int pType ) throws RemoteException
			{
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try
				{
					_data.writeInterfaceToken( DESCRIPTOR );
					// Passes pType as a plain int; the Stub reads it with readInt in the same
					// position.
					_data.writeInt( pType );
					mRemote.transact( Stub.TRANSACTION_removePusherTaskFromType, _data, _reply, 0 );
					_reply.readException();
				}
				finally
				{
					_reply.recycle();
					_data.recycle();
				}
			}

			@Override
			public void addPusherTask( PusherTask pPusherTask ) throws RemoteException
			{
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try
				{
					_data.writeInterfaceToken( DESCRIPTOR );
					// Writes 1 before the fields, or 0 alone for null, matching the marker check
					// in onTransact.
					if ( pPusherTask != null )
					{
						_data.writeInt( 1 );
						pPusherTask.writeToParcel( _data, 0 );
					}
					else
					{
						_data.writeInt( 0 );
					}
					mRemote.transact( Stub.TRANSACTION_addPusherTask, _data, _reply, 0 );
					_reply.readException();
				}
				finally
				{
					_reply.recycle();
					_data.recycle();
				}
			}

			@Override
			public void addDownloadTask( DownloadTask pDownloadTask ) throws RemoteException
			{
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try
				{
					_data.writeInterfaceToken( DESCRIPTOR );
					if ( pDownloadTask != null )
					{
						_data.writeInt( 1 );
						// Flags are 0 because the object is an argument, not a return value.
						pDownloadTask.writeToParcel( _data, 0 );
					}
					else
					{
						_data.writeInt( 0 );
					}
					mRemote.transact( Stub.TRANSACTION_addDownloadTask, _data, _reply, 0 );
					_reply.readException();
				}
				finally
				{
					_reply.recycle();
					_data.recycle();
				}
			}
		}
	}

	/**
	 * Implemented by a Stub subclass on the receiving side and by Proxy on the calling side. Each
	 * method may throw RemoteException when the call cannot reach the other process.
	 */
	void gameStart( String pVersion ) throws RemoteException;

	void gameExit() throws RemoteException;

	boolean isOpen() throws RemoteException;

	void setOpen( boolean pIsOpen ) throws RemoteException;

	PusherTask getPusherTask( String pTag ) throws RemoteException;

	PusherTask[] getAllPusherTask() throws RemoteException;

	void removePusherTaskFromTag( String pTag ) throws RemoteException;

	void removePusherTaskFromType( int pType ) throws RemoteException;

	void addPusherTask( PusherTask pPusherTask ) throws RemoteException;

	void addDownloadTask( DownloadTask pDownloadTask ) throws RemoteException;
}
